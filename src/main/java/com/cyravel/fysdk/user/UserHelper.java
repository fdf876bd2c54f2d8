/*
 * Wraps the SDK's account features as static calls: each request method checks its inputs with
 * MethodHelper, builds a JSON body and posts it with NetworkerHelper to an SDKConfigs URL and
 * event. The result goes to the listener passed in, or nowhere when null is passed. Calls that
 * need pid, token or accountV read them from the profile held by the User singleton, so they
 * depend on a profile having been stored there first. The class also keeps the recent-accounts
 * list in SharedPreferences, refreshes the account popup from it, and holds the process-wide
 * logged-in flag that logout clears.
 */
package com.cyravel.fysdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JListPopupWindow;
import com.cyravel.fysdk.listener.OnBindingListener;
import com.cyravel.fysdk.listener.OnCheckBindingStatusListener;
import com.cyravel.fysdk.listener.OnCheckUpdateListener;
import com.cyravel.fysdk.listener.OnGetServerConfigListener;
import com.cyravel.fysdk.listener.OnGetServerListListener;
import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.listener.OnNoticeListener;
import com.cyravel.fysdk.model.User;
import com.cyravel.fysdk.network.NetworkerHelper;
import com.cyravel.fysdk.ui.FloatWindow;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.HeartbeatHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own apart from the login flag, so
 * every caller in the process shares that flag and the stored profile.
 */
public class UserHelper {

    //是否登录SDK的标志位
    private static boolean IS_LOGINED = false;

    //客户端检测更新
    //**************************************************************************
    //**************************************************************************
    public static void checkUpdate(OnCheckUpdateListener onCheckUpdateListener) throws JSONException {
        //获取当前运行客户端软件的版本号
        String currentVersion = MethodHelper.getVersionName();
        //组建向服务器发送的数据
        JSONObject inputJsonObj = new JSONObject();
        // The body carries only the running client's version name, so the server can decide from
        // it alone whether an update is needed.
        inputJsonObj.put("version", currentVersion);
        //发送网络请求
        NetworkerHelper.sendPostRequest(
                SDKConfigs.OTHER_CHECK_BUNDLE_VERSION_URL,
                inputJsonObj,
                SDKConfigs.OTHER_CHECK_BUNDLE_VERSION_EVENT,
                SDKConfigs.URL_TYPE_IMPLICIT,
                onCheckUpdateListener
        );
    }

    //客户端获取公告
    //**************************************************************************
    //**************************************************************************
    public static void getNoticeMsg(OnNoticeListener onNoticeListener) throws JSONException {
        //组建向服务器发送的数据
        JSONObject inputJsonObj = new JSONObject();
        //发送网络请求
        NetworkerHelper.sendPostRequest(
                SDKConfigs.OTHER_NOTICE_URL,
                inputJsonObj,
                SDKConfigs.OTHER_NOTICE_EVENT,
                SDKConfigs.URL_TYPE_IMPLICIT,
                onNoticeListener
        );
    }

    //游客登录
    //**************************************************************************
    //**************************************************************************
    public static void touristLogin(OnLoginkListener onLoginkListener) throws JSONException {
        //组建向服务器发送的数据
        JSONObject inputJsonObj = new JSONObject();
        //发送网络请求
        NetworkerHelper.sendPostRequest(
                SDKConfigs.USER_TOURIST_LOGIN_URL,
                inputJsonObj,
                SDKConfigs.USER_TOURIST_LOGIN_EVENT,
                SDKConfigs.URL_TYPE_EXPLICIT,
                onLoginkListener);
    }

    //帐号登录
    //**************************************************************************
    //**************************************************************************
    public static void login(String account, String password, OnLoginkListener onLoginkListener) throws JSONException {
        //只检测账号和密码的合法性
        if (
                MethodHelper.verifyAccount(account) &&
                        MethodHelper.verifyPassword(password)
                ) {
            //获取本地存储的用户资料
            JSONObject localUserInfo = User.sharedInstance().getUserInfo();
            // Defaults to "0" when no profile is stored, the same default getAccountV uses, so a
            // first login on a fresh install still sends a value.
            String accountV = "0";
            // getString throws JSONException if the stored profile has no accountV key; the
            // exception leaves this method before any request is sent.
            if(localUserInfo != null) accountV = localUserInfo.getString("accountV");
            //组建登录请求的json数据
            JSONObject inputJsonObj = new JSONObject();
            // When any of the account or password checks fails, nothing is posted and this method
            // never calls the listener, so the caller gets no callback for that attempt.
            inputJsonObj.put("account", account);
            inputJsonObj.put("password", password);
            inputJsonObj.put("accountV", accountV);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_LOGIN_URL,
                    inputJsonObj,
                    SDKConfigs.USER_LOGIN_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onLoginkListener);
        }
    }

    //手机号注册
    //**************************************************************************
    //**************************************************************************
    public static void registerPhoneMode(String phoneNumber, String password, String verificationCode, OnLoginkListener onLoginkListener) throws JSONException {
        // All three checks must pass before anything is sent; a failed check ends the call with no
        // request and no listener call.
        if (
            MethodHelper.verifyPhoneNumber(phoneNumber) &&
            MethodHelper.verifyPassword(password) &&
            MethodHelper.verifyVerificationCode(verificationCode)
        ) {
            //组装手机号注册的参数
            JSONObject inputJsonObj = new JSONObject();
            // The zone is always the fixed value "86"; phone numbers from any other zone are sent
            // under it unchanged.
            inputJsonObj.put("telZone", "86");
            inputJsonObj.put("tel", phoneNumber);
            inputJsonObj.put("password", password);
            inputJsonObj.put("smsCode", verificationCode);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_REGISTER_PHONE_URL,
                    inputJsonObj,
                    SDKConfigs.USER_REGISTER_PHONE_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onLoginkListener);
        }
    }

    //用户名注册
    //**************************************************************************
    //**************************************************************************
    public static void registerUsernameMode(String account, String password, String confirmPassword, OnLoginkListener onLoginkListener) throws JSONException {
        // Both password fields are checked on their own and then compared, so the request is sent
        // only when both are well formed and they match.
        if (
                MethodHelper.verifyAccount(account) &&
                        MethodHelper.verifyPassword(password) &&
                        MethodHelper.verifyPassword(confirmPassword) &&
                        MethodHelper.passwordIsEqualConfirmPassword(password, confirmPassword)
        ) {
            //组装用户名注册的参数
            JSONObject inputJsonObj = new JSONObject();
            inputJsonObj.put("account", account);
            // confirmPassword is sent, and it has just passed the match check against password
            // above.
            inputJsonObj.put("password", confirmPassword);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_REGISTER_USERNAME_URL,
                    inputJsonObj,
                    SDKConfigs.USER_REGISTER_USERNAME_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onLoginkListener);
        }
    }

    //邮箱注册
    //**************************************************************************
    //**************************************************************************
    public static void registerEmailMode(String email, String password, String verificationCode, OnLoginkListener onLoginkListener) throws JSONException {
        // The email must be well formed and the password and code valid; otherwise the call
        // returns without sending.
        if (
                MethodHelper.verifyEmailAddress(email) &&
                        MethodHelper.verifyPassword(password) &&
                        MethodHelper.verifyVerificationCode(verificationCode)
        ) {
            //组装邮箱注册的参数
            JSONObject inputJsonObj = new JSONObject();
            inputJsonObj.put("email", email);
            inputJsonObj.put("password", password);
            // The code goes under "emailCode", whereas the phone flows send theirs under
            // "smsCode".
            inputJsonObj.put("emailCode", verificationCode);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_REGISTER_EMAIL_URL,
                    inputJsonObj,
                    SDKConfigs.USER_REGISTER_EMAIL_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onLoginkListener);
        }
    }

    //帐号绑定邮箱
    //**************************************************************************
    //**************************************************************************
    public static void bindingEmailAddress(String emailAddress, String password, String confirmPassword, OnBindingListener onBindingListener) throws JSONException {
        // Same four-part check as username registration: a valid email plus two valid, matching
        // passwords.
        if (
            MethodHelper.verifyEmailAddress(emailAddress) &&
            MethodHelper.verifyPassword(password) &&
            MethodHelper.verifyPassword(confirmPassword) &&
            MethodHelper.passwordIsEqualConfirmPassword(password, confirmPassword)
        ) {
            //获取本地存储的用户资料
            JSONObject localUserInfo = User.sharedInstance().getUserInfo();
            // With no stored profile, pid and token stay empty and the request is still sent with
            // those empty values. bindingPhoneNumber instead sends nothing in that case.
            String pid = "";
            String token = "";
            if(localUserInfo != null){
                pid = localUserInfo.getString("pid");
                token = localUserInfo.getString("token");
            }
            //组装绑定邮箱的参数
            JSONObject inputJsonObj = new JSONObject();
            // pid and token identify the logged-in account to the server; the confirmation
            // password itself is not sent.
            inputJsonObj.put("pid", pid);
            inputJsonObj.put("token", token);
            inputJsonObj.put("email", emailAddress);
            inputJsonObj.put("password", password);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_BINDING_ACCOUNT_EMAIL_URL,
                    inputJsonObj,
                    SDKConfigs.USER_BINDING_ACCOUNT_EMAIL_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onBindingListener);
        }
    }

    //帐号绑定手机号
    //**************************************************************************
    //**************************************************************************
    public static void bindingPhoneNumber(String phoneNumber, String password, String verificationCode, OnBindingListener onBindingListener) throws JSONException {
        //isRandom为"0"时只校验验证码，为"1"时同时校验密码和验证码，其他值不做校验
        if (
                MethodHelper.verifyPhoneNumber(phoneNumber) &&
                        (
                                "0".equals(User.sharedInstance().getIsRandom())
                                        ? MethodHelper.verifyVerificationCode(verificationCode)
                                        : (
                                                !"1".equals(User.sharedInstance().getIsRandom()) ||
                                                        (
                                                                MethodHelper.verifyPassword(password) &&
                                                                        MethodHelper.verifyVerificationCode(verificationCode)
                                                        )
                                        )
                        )
        ) {
            //获取本地存储的用户资料
            JSONObject localUserInfo = User.sharedInstance().getUserInfo();
            // Trace of the check above: with isRandom "0" only the phone and code are validated;
            // with "1" the phone, password and code are all validated; with any other value, such
            // as "2" or null, a valid phone number alone is enough. In every case, if no profile
            // is stored the request is skipped and the listener is not called.
            if(localUserInfo != null){
                String pid = localUserInfo.getString("pid");
                String token = localUserInfo.getString("token");
                //组装绑定手机号的参数
                JSONObject inputJsonObj = new JSONObject();
                inputJsonObj.put("pid", pid);
                inputJsonObj.put("token", token);
                inputJsonObj.put("telZone", "86");
                inputJsonObj.put("tel", phoneNumber);
                // The password is sent even when isRandom is "0", where it was not validated, so
                // it may be empty or malformed in that case.
                inputJsonObj.put("password", password);
                inputJsonObj.put("smsCode", verificationCode);
                //发送网络请求
                NetworkerHelper.sendPostRequest(
                        SDKConfigs.USER_BINDING_ACCOUNT_PHONE_URL,
                        inputJsonObj,
                        SDKConfigs.USER_BINDING_ACCOUNT_PHONE_EVENT,
                        SDKConfigs.URL_TYPE_EXPLICIT,
                        onBindingListener);
            }
        }
    }

    //检测是否已绑定
    //**************************************************************************
    //**************************************************************************
    public static boolean isBinding(){
        // Unlike the getters below, this method swallows every JSONException, so it never throws.
        JSONObject localUserInfo = null;
        try {
            localUserInfo = User.sharedInstance().getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays empty when there is no profile or no isBinding key, which makes the result false.
        String isBinding = "";
        if(localUserInfo != null){
            try {
                isBinding = localUserInfo.getString("isBinding");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the exact string "1" counts as bound. For example "0", "true" or a missing value
        // all give false.
        return "1".equals(isBinding);
    }

    //获取本地账号
    //**************************************************************************
    //**************************************************************************
    public static String getAccount() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // Empty string when no profile is stored. If a profile exists but lacks the key, getString
        // throws instead, and the same holds for the other getters below.
        String account = "";
        if(localUserInfo != null){
            account = localUserInfo.getString("account");
        }
        return account;
    }

    //获取本地密码
    //**************************************************************************
    //**************************************************************************
    public static String getPassword() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // Returns the password as kept in the stored profile, or an empty string when there is no
        // profile.
        String password = "";
        if(localUserInfo != null){
            password = localUserInfo.getString("password");
        }
        return password;
    }

    //获取本地PID
    //**************************************************************************
    //**************************************************************************
    public static String getUserPid() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // The pid is the account id that the report, server-list and server-id calls send.
        String pid = "";
        if(localUserInfo != null){
            pid = localUserInfo.getString("pid");
        }
        return pid;
    }

    //获取本地token
    //**************************************************************************
    //**************************************************************************
    public static String getUserToken() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // The token is sent together with pid by the two binding calls.
        String token = "";
        if(localUserInfo != null){
            token = localUserInfo.getString("token");
        }
        return token;
    }

    //获取本地账号用户邮箱
    //**************************************************************************
    //**************************************************************************
    public static String getUserEmail() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // Empty string when no profile exists; an existing profile must contain an email key or
        // this throws.
        String email = "";
        if(localUserInfo != null){
            email = localUserInfo.getString("email");
        }
        return email;
    }

    //获取本地账号版本
    //**************************************************************************
    //**************************************************************************
    public static String getAccountV() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // The same "0" default that login sends when no profile is stored.
        String accountV = "0";
        if(localUserInfo != null){
            accountV = localUserInfo.getString("accountV");
        }
        return accountV;
    }

    //获取本地账号名称
    //**************************************************************************
    //**************************************************************************
    public static String getAccountName() throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // Follows the same pattern as the other getters: empty string with no profile,
        // JSONException if the key is absent.
        String accountName = "";
        if(localUserInfo != null){
            accountName = localUserInfo.getString("accountName");
        }
        return accountName;
    }

    //重置手机号密码
    //**************************************************************************
    //**************************************************************************
    public static void resetPassword(String phoneNumber, String newPassword, String verificationCode, OnLoginkListener onLoginkListener) throws JSONException {
        // A valid phone number, new password and code are all required; otherwise the call returns
        // silently.
        if (
                MethodHelper.verifyPhoneNumber(phoneNumber) &&
                        MethodHelper.verifyPassword(newPassword) &&
                        MethodHelper.verifyVerificationCode(verificationCode)
        ) {
            //组装重置密码的参数
            JSONObject inputJsonObj = new JSONObject();
            // Uses the same field names and fixed "86" zone as phone registration, so the server
            // can take these reset requests the same way.
            inputJsonObj.put("tel", phoneNumber);
            inputJsonObj.put("telZone", "86");
            inputJsonObj.put("password", newPassword);
            inputJsonObj.put("smsCode", verificationCode);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_RESET_PASSWORD_PHONE_URL,
                    inputJsonObj,
                    SDKConfigs.USER_RESET_PASSWORD_PHONE_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onLoginkListener);
        }
    }

    //账号继承
    //**************************************************************************
    //**************************************************************************
    public static void inherit(String account, String password, OnLoginkListener onLoginkListener) throws JSONException {
        //只检测账号和密码的合法性
        if (
                MethodHelper.verifyEmailAddress(account) &&
                        MethodHelper.verifyPassword(password)
                ) {
            //组装账号继承的参数
            JSONObject inputJsonObj = new JSONObject();
            // The account was validated as an email address above, not with verifyAccount, so only
            // email-style accounts can be inherited.
            inputJsonObj.put("account", account);
            inputJsonObj.put("password", password);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.USER_INHERIT_URL,
                    inputJsonObj,
                    SDKConfigs.USER_INHERIT_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onLoginkListener);
        }
    }

    //同步登陆过的服务器
    //**************************************************************************
    //**************************************************************************
    public static void addLoginedServerId(String serverId) throws JSONException {
        //检测服务器ID合法性
        if (serverId != null && serverId.length() > 0) {
            //获取本地存储的用户资料
            JSONObject localUserInfo = User.sharedInstance().getUserInfo();
            // With no stored profile nothing is sent, yet nothing is logged either, unlike the
            // invalid-id branch below.
            if(localUserInfo != null){
                String pid = localUserInfo.getString("pid");
                //组装同步登录服务器的参数
                JSONObject inputJsonObj = new JSONObject();
                inputJsonObj.put("pid", pid);
                // No listener is passed, so the caller learns nothing of the outcome.
                inputJsonObj.put("serverId", serverId);
                //发送网络请求
                NetworkerHelper.sendPostRequest(
                        SDKConfigs.OTHER_ADD_CURRENT_SERVERID_URL,
                        inputJsonObj,
                        SDKConfigs.OTHER_ADD_CURRENT_SERVERID_EVENT,
                        SDKConfigs.URL_TYPE_IMPLICIT,
                        null
                );
            }
        } else {
            //服务器ID不存在异常提示
            LogHelper.showLog("传入的服务器ID非法，请检查！");
            // Rejects null and empty ids, after logging a message.
            return;
        }
    }

    //获取登录过的服务器列表
    //**************************************************************************
    //**************************************************************************
    public static List getLoginedServerList() throws JSONException {
        // The profile must store loginedSevers as a string of JSON array text; get throws
        // JSONException if the key is missing, and the cast fails if the stored value is not a
        // String.
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        List<String> result = new ArrayList<String>();
        if(localUserInfo != null){
            String loginedSevers = (String)localUserInfo.get("loginedSevers");
            // Parsing fails with JSONException if the text is not a JSON array.
            JSONArray loginedSeversJA = new JSONArray(loginedSevers);
            for(int i = 0; i < loginedSeversJA.length(); i++) {
                // Each element is turned into text by string concatenation, so a stored number 12
                // becomes "12" and the list holds only strings.
                result.add(i, loginedSeversJA.get(i) + "");
            }
        }
        if(result == null) result = new ArrayList<String>();
        // The list is always logged, even when it is empty because no profile exists.
        LogHelper.showLog("登录过的服务器列表为：" + result.toString());
        return result;
    }

    //清除用户数据
    //**************************************************************************
    //**************************************************************************
    public static void clearLocalUserInfo() throws JSONException {
        // Forwards straight to the User singleton; this class keeps no copy of the profile to
        // clear.
        User.sharedInstance().clearLocalUserInfo();
    }

    //玩家行为上报
    //**************************************************************************
    //**************************************************************************
    public static void report(String eventName, String eventContent) throws JSONException {
        //检测用户行为事件名称和内容
        if (eventName != null && eventContent != null) {
            //获取本地存储的用户资料
            JSONObject localUserInfo = User.sharedInstance().getUserInfo();
            // No profile means no report and no log line. Only a profile with an unusable pid logs
            // "not logged in".
            if(localUserInfo != null){
                String pid = localUserInfo.getString("pid");
                //需要本地存在用户资料时才进行事件上报
                if (pid == null || "null".equals(pid) || pid.length() <= 0) {
                    LogHelper.showLog("未登录！");
                    return;
                } else {
                    //组装上报用户行为参数
                    JSONObject inputJsonObj = new JSONObject();
                    inputJsonObj.put("pid", pid);
                    inputJsonObj.put("eventName", eventName);
                    // When the request lock in GlobalVarHelper is held, the event is dropped
                    // rather than queued, and no callback exists to report it.
                    inputJsonObj.put("eventContent", eventContent);
                    //不处于请求锁定状态才发送请求
                    if(!GlobalVarHelper.getRequestLock()){
                        //发送网络请求
                        NetworkerHelper.sendPostRequest(
                                SDKConfigs.OTHER_REPORT_URL,
                                inputJsonObj,
                                SDKConfigs.OTHER_REPORT_EVENT,
                                SDKConfigs.URL_TYPE_IMPLICIT,
                                null
                        );
                    }
                }
            }
        } else {
            //玩家行为上报参数异常提示
            LogHelper.showLog("传入的参数异常，请检查！");
            // Only null is rejected here; empty names or content are sent as they are.
            return;
        }
    }

    //获取邮箱验证码
    //**************************************************************************
    //**************************************************************************
    public static void getVerificationCodeFromEmail(String email) throws JSONException {
        //组装调用参数
        JSONObject inputJsonObj = new JSONObject();
        // The address is not validated here, and with a null listener the caller gets no
        // confirmation that a code was sent.
        inputJsonObj.put("email", email);
        NetworkerHelper.sendPostRequest(
                SDKConfigs.USER_EMAIL_CODE_SEND_URL,
                inputJsonObj,
                SDKConfigs.USER_EMAIL_CODE_SEND_EVENT,
                SDKConfigs.URL_TYPE_EXPLICIT,
                null
        );
    }

    //登出
    //**************************************************************************
    //**************************************************************************
    public static void logout(OnLoginkListener onLoginkListener) {
        //修改登录标志位
        UserHelper.setIsLogined(false);
        //修改本地全局变量配置信息中是否自动登录标志位
        MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN, "NO");
        //停止心跳包
        HeartbeatHelper.stopHeartbeat();
        //隐藏当前登录成功悬浮框
        FloatWindow.sharedInstance().hideFloatWindow();
        //通知父遊戲登出
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // The local state above is torn down before the listener runs, so its callback already
        // sees the flag cleared, auto-login off, heartbeat stopped and float window hidden. No
        // server request is made.
        dataMap.put("code", "0");
        dataMap.put("msg", "Logout success!");
        // A null listener is allowed; logout still completes locally.
        if (onLoginkListener != null) onLoginkListener.fySdkLogoutSuccess(dataMap);
    }

    //维护历史账号信息
    //**************************************************************************
    //**************************************************************************
    public static void saveHistoryAccount(ArrayList historyAccounts) {
        // A null list is ignored, and the stored history stays as it was.
        if(historyAccounts != null) {
            // The list is stored as one serialized string under HISTORY_ACCOUNTS_INFO in the
            // USER_INFO preferences file, which getHistoryAccount reads back.
            String serializeStr = MethodHelper.arrayListToString(historyAccounts);
            //使用SharedPreferences保存历史账号信息
            SharedPreferences sp = GlobalVarHelper.getMainActivityObject().getBaseContext().getSharedPreferences(SDKConfigs.USER_INFO, Context.MODE_PRIVATE);
            //返回一个SharedPreferences.Editor对象
            SharedPreferences.Editor editor = sp.edit();
            //使用Editor对象添加数据
            editor.putString(SDKConfigs.HISTORY_ACCOUNTS_INFO, serializeStr);
            // commit writes synchronously on the calling thread, so the new history is stored
            // before updateHistoryAccounts posts its popup refresh.
            editor.commit();
        }
    }

    //获取历史账号信息
    //**************************************************************************
    //**************************************************************************
    public static ArrayList getHistoryAccount() {
        // Without a main activity object the result is this empty list, with no read attempted.
        ArrayList historyAccounts = new ArrayList();
        if(GlobalVarHelper.getMainActivityObject() != null) {
            //从SharedPreferences读取历史账号信息
            SharedPreferences sp = GlobalVarHelper.getMainActivityObject().getBaseContext().getSharedPreferences(SDKConfigs.USER_INFO, Context.MODE_PRIVATE);
            // Reads the same file and key that saveHistoryAccount writes.
            String tempDeSerialize = sp.getString(SDKConfigs.HISTORY_ACCOUNTS_INFO, "");
            historyAccounts = MethodHelper.stringToArrayList(tempDeSerialize);
        }
        return historyAccounts;
    }

    //获取服务器列表
    //**************************************************************************
    //**************************************************************************
    public static void getServerList(OnGetServerListListener onGetServerListListener) throws JSONException {
        //获取本地存储的用户资料
        JSONObject localUserInfo = User.sharedInstance().getUserInfo();
        // Without a stored profile no request is sent and the listener is not called.
        if(localUserInfo != null) {
            String pid = localUserInfo.getString("pid");
            //获取版本号
            String version = MethodHelper.getVersionName();
            //组装获取服务器列表的参数
            JSONObject inputJsonObj = new JSONObject();
            inputJsonObj.put("pid", pid);
            // Sends the client version along with pid.
            inputJsonObj.put("version", version);
            //发送网络请求
            NetworkerHelper.sendPostRequest(
                    SDKConfigs.OTHER_GET_SERVER_LIST_URL,
                    inputJsonObj,
                    SDKConfigs.OTHER_GET_SERVER_LIST_EVENT,
                    SDKConfigs.URL_TYPE_EXPLICIT,
                    onGetServerListListener
            );
        }
    }

    //获取服务器配置
    //**************************************************************************
    //**************************************************************************
    public static void getServerConfig(OnGetServerConfigListener onGetServerConfigListener) throws JSONException {
        //发送网络请求
        NetworkerHelper.sendPostRequest(
                SDKConfigs.OTHER_GET_SERVER_CONFIG_URL,
                null,
                SDKConfigs.OTHER_GET_SERVER_CONFIG_EVENT,
                SDKConfigs.URL_TYPE_EXPLICIT,
                onGetServerConfigListener
        );
    }

    //维护历史账号信息
    //**************************************************************************
    //**************************************************************************
    public static void updateHistoryAccounts() {
        //获取本地保存的历史账号
        ArrayList historyAccounts = getHistoryAccount();
        // Guards against stringToArrayList handing back null, so the code below can always add to
        // the list.
        if(historyAccounts == null) historyAccounts = new ArrayList();
        //维护当前账号信息对象
        JSONObject currentAccountObj = new JSONObject();
        // Built into the shape {pid: {account: password}}, for example {"1001": {"alice": ""}}
        // when passwords are not remembered.
        JSONObject currentAccountValueObj = new JSONObject();
        //更新当前账号信息到历史账号列表中
        try {
            String isRememberPassword = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD);
            //结构：{"pid": {"account": "password"}}
            String pid = User.sharedInstance().getPid();
            String account = User.sharedInstance().getAccount();
            String password = "";
            // Any setting other than "YES", including "NO", an unset value or anything else,
            // leaves the password empty, so it is stored only when remembering is on.
            if ("YES".equals(isRememberPassword)) {
                password = User.sharedInstance().getPassword();
            } else if ("NO".equals(isRememberPassword)) {
                password = "";
            }
            currentAccountValueObj.put(account, password);
            currentAccountObj.put(pid, currentAccountValueObj);
        } catch (JSONException e) {
            // If building the entry fails, the empty or partly filled object is still inserted
            // below.
            e.printStackTrace();
        }
        //去重，如果有和本次信息重复的，先删除，后面会插入新的值
        for (int i = 0; i < historyAccounts.size(); i++) {
            // Every stored entry must be a JSONObject whose first key is a pid, as written by this
            // method.
            JSONObject tempHistoryAccountObj = (JSONObject) historyAccounts.get(i);
            Iterator<String> tempIterator = tempHistoryAccountObj.keys();
            String tempPid = tempIterator.next();
            //PID与当前账号相同时删除该条记录
            if (User.sharedInstance().getPid().equals(tempPid)) {
                // An older entry for the same pid is removed so that the account appears only
                // once, at the front.
                historyAccounts.remove(i);
            }
        }
        // The newest account goes first, so trimming below keeps the most recent ones.
        historyAccounts.add(0, currentAccountObj);
        //保存最新的历史账号信息，保存3个
        List newHistoryAccounts;
        if(historyAccounts.size() > SDKConfigs.HISTORY_ACCOUNT_MAX_NUMBER) {
            // Keeps the first HISTORY_ACCOUNT_MAX_NUMBER entries; with a limit of 3 and 4 entries,
            // the oldest one at index 3 is dropped.
            newHistoryAccounts = historyAccounts.subList(0, SDKConfigs.HISTORY_ACCOUNT_MAX_NUMBER);
        } else {
            newHistoryAccounts = historyAccounts;
        }
        //转一下ArrayList
        ArrayList historyAccountsArrayList = new ArrayList();
        // subList returns a view backed by the original list, so the entries are copied into a new
        // ArrayList before saving, as saveHistoryAccount expects.
        for(int i = 0; i < newHistoryAccounts.size(); i++) {
            historyAccountsArrayList.add(newHistoryAccounts.get(i));
        }
        //保存历史账号信息
        UserHelper.saveHistoryAccount(historyAccountsArrayList);
        //需要在主线程更新UI
        GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
            // The popup is an Android view, and views may only be changed on the UI thread, so the
            // refresh is posted there after the history above has been saved.
            @Override
            public void run() {
                //更新ListPopupWindow的数据源
                JListPopupWindow.sharedInstance().updateListPopupWindowDataSources();
            }
        });
    }

    //设置登录标志位
    //**************************************************************************
    //**************************************************************************
    public static void setIsLogined(boolean isLogined){
        // Plain static field with no synchronization; logout sets it to false, and getIsLogined
        // reads it.
        IS_LOGINED = isLogined;
    }

    //获取登录标志位
    //**************************************************************************
    //**************************************************************************
    public static boolean getIsLogined(){
        // Gives false until something calls setIsLogined(true).
        return IS_LOGINED;
    }


    //玩家注册的时候先检测是否已经绑定
    //**************************************************************************
    //**************************************************************************
    public static void checkPhoneNumberIsBinding(String phoneNumber, OnCheckBindingStatusListener onCheckBindingStatusListener) throws JSONException {
        JSONObject inputJsonObj = new JSONObject();
        // The phone number goes under the key "account" with no validation, and the answer is
        // delivered to the listener.
        inputJsonObj.put("account", phoneNumber);
        NetworkerHelper.sendPostRequest(
                SDKConfigs.USER_CHECK_ACCOUNT_IS_BINDING_URL,
                inputJsonObj,
                SDKConfigs.USER_CHECK_ACCOUNT_IS_BINDING_EVENT,
                SDKConfigs.URL_TYPE_EXPLICIT,
                onCheckBindingStatusListener
        );
    }
}
