/*
 * Static entry points that a game calls to use the SDK. initFySDK stores the main activity, app
 * credentials, debug flag and channel in GlobalVarHelper. Most other methods forward straight to
 * helpers for user and server requests, payment, analytics, push and the floating button. The
 * stored main activity is state the rest depends on: login starts its screens from it and
 * initReYunSDK hands it to the analytics library, so initFySDK must run before them. The lifecycle
 * hooks follow the host activity, and JSONException from helpers is caught and only printed.
 */
package com.cyravel.fysdk;

import android.app.Activity;
import android.content.Intent;

import com.cyravel.fysdk.analysis.ReYunHelper;
import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.listener.OnCheckUpdateListener;
import com.cyravel.fysdk.listener.OnGetServerConfigListener;
import com.cyravel.fysdk.listener.OnGetServerListListener;
import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.listener.OnNoticeListener;
import com.cyravel.fysdk.listener.OnPayListener;
import com.cyravel.fysdk.pay.wft.WftHelper;
import com.cyravel.fysdk.push.PushHelper;
import com.cyravel.fysdk.ui.AutoLoginActivity;
import com.cyravel.fysdk.ui.FloatWindow;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.ActivityHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.HeartbeatHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.fysdk.verify.VerificationCodeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class FySDK {

    /**
     * 初始化SDK
     *
     * @param mainActivity   CP的主Activity对象
     * @param appID          CP提供给FySDK的appID
     * @param appKey         CP提供给FySDK的appKey
     * @param isDebug        是否是测试服务器
     * @param channelId      CP自拟的渠道号
     */
    public static void initFySDK(Activity mainActivity, String appID, String appKey, boolean isDebug, String channelId) {
        // 初始化用户信息
        GlobalVarHelper.setMainActivityObject(mainActivity);
        // Besides being stored as the global main activity, the same object is also registered
        // with ActivityHelper.
        ActivityHelper.addActivity(mainActivity);
        GlobalVarHelper.setCpId(appID);
        GlobalVarHelper.setCpKey(appKey);
        GlobalVarHelper.setDevelopMode(isDebug);

        // 渠道
        GlobalVarHelper.setChannelId(channelId);
    }

    /**
     * 请在CP主程序里调用
     */
    public static void onResume() {
        // Paired with onStop, so the heartbeat runs only between the host's onResume and onStop.
        // Both calls must be forwarded from the main activity.
        HeartbeatHelper.startHeartbeat();
    }

    /**
     * 请在CP主程序里调用
     */
    public static void onStop() {
        HeartbeatHelper.stopHeartbeat();
    }

    /**
     * 请在CP主程序里调用
     */
    public static void onDestroy() {
        // Does the same as exitReYunSDK, since both call ReYunHelper.exitSDK. A game that forwards
        // onDestroy already shuts the analytics library down.
        ReYunHelper.exitSDK();
    }

    /**
     * 输出FySDK日志
     */
    public static void openLogOutput() {
        // Only switches logging on; nothing in this class switches it back off.
        GlobalVarHelper.setIsOpenLogOutput(true);
    }

    /**
     * 检查更新
     *
     * @param onCheckUpdateListener 检查更新监听器
     */
    public static void checkUpdate(OnCheckUpdateListener onCheckUpdateListener) {
        // A JSONException from the helper is printed and swallowed, so the caller never receives
        // it. The same pattern holds for the other wrapped UserHelper calls below.
        try {
            UserHelper.checkUpdate(onCheckUpdateListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public static void login(OnLoginkListener onLoginkListener) {
        // If already logged in, the whole call does nothing: no screen opens and the new listener
        // is not stored, so the earlier one stays.
        if (!UserHelper.getIsLogined()) {  // 若已经登录，则不允许重复调用登录
            // Both settings are compared by calling equals on the literal, so a missing or null
            // setting counts as not ticked.
            String isAutoLogin = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN);
            Intent intent;
            // Only auto-login "YES" together with remember-password "YES" goes to
            // AutoLoginActivity. For example, auto-login "YES" with remember-password "NO", or
            // auto-login unset, both open FySDKActivity.
            if ("YES".equals(isAutoLogin)) {  // 勾选了自动登录
                String isRememberPassword = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD);
                if ("YES".equals(isRememberPassword)) {  // 勾选了记住密码，则进入自动登录的过度页面
                    intent = new Intent(GlobalVarHelper.getMainActivityObject(), AutoLoginActivity.class);
                } else {  // 否则进入登录页面
                    intent = new Intent(GlobalVarHelper.getMainActivityObject(), FySDKActivity.class);
                }
            } else {  // 否则进入登录页面
                intent = new Intent(GlobalVarHelper.getMainActivityObject(), FySDKActivity.class);
            }
            // Needs initFySDK first, because both building the intent and launching it use the
            // stored main activity.
            GlobalVarHelper.getMainActivityObject().startActivity(intent);
            // The listener is stored globally only after the launch call, replacing any previously
            // stored one.
            GlobalVarHelper.setOnLoginListener(onLoginkListener);
        }
    }

    /**
     * 注销上次登录，调用此接口后CP可重新调用登录接口
     */
    public static void logout(OnLoginkListener onLoginkListener) {
        UserHelper.logout(onLoginkListener);
    }

    /**
     * 保存平台登录过的服务器
     *
     * @param serverId 服务器id
     */
    public static void addLoginedServerId(String serverId) {
        try {
            UserHelper.addLoginedServerId(serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取在平台登陆过的服务器
     */
    public static ArrayList<String> getLoginedServerList() {
        // Starts as null, so a JSONException leaves null to be returned. Callers must check for
        // null rather than expect an empty list.
        ArrayList<String> loginedServerList = null;
        try {
            loginedServerList = (ArrayList<String>) UserHelper.getLoginedServerList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success, this is whatever UserHelper returned, cast to ArrayList.
        return loginedServerList;
    }

    /**
     * 获取通知消息
     */
    public static void getNoticeMsg(OnNoticeListener onNoticeListener) {
        try {
            UserHelper.getNoticeMsg(onNoticeListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件上报
     *
     * @param eventName    CP自定义的事件名称
     * @param eventContent CP自定义的事件内容
     */
    public static void report(String eventName, String eventContent) {
        try {
            UserHelper.report(eventName, eventContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器列表
     *
     * @param onGetServerListListener 获取服务器列表监听器
     */
    public static void getServerList(OnGetServerListListener onGetServerListListener) {
        try {
            UserHelper.getServerList(onGetServerListListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取各渠道配置
     *
     * @param onGetServerConfigListener 获取配置监听器
     */
    public static void getServerConfig(OnGetServerConfigListener onGetServerConfigListener) {
        try {
            UserHelper.getServerConfig(onGetServerConfigListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示浮标
     */
    public static void showFloatWindow() {
        // Show and hide both go through the shared instance returned by sharedInstance, so they
        // act on the same window.
        FloatWindow.sharedInstance().showFloatWindow();
    }

    /**
     * 隐藏浮标
     */
    public static void hideFloatWindow() {
        FloatWindow.sharedInstance().hideFloatWindow();
    }

    /**
     * 威富通支付
     *
     * @param orderParameter CP提供的订单参数
     */
    public static void wftPay(HashMap orderParameter, OnPayListener onPayListener) {
        // The raw HashMap and the listener pass straight to WftHelper; no order parameter is
        // checked here.
        WftHelper.wftPay(orderParameter, onPayListener);
    }

    /**
     * 初始化短信验证SDK
     */
    public static void initSmsSDK(String appKey, String appSecret) {
        VerificationCodeHelper.initSmsSDK(appKey, appSecret);
    }

    /**
     * 初始化热云SDK
     *
     * @param appID     应用ID
     * @param channelID 渠道ID
     */
    public static void initReYunSDK(String appID, String channelID) {
        // ReYunHelper takes the activity from GlobalVarHelper rather than from a parameter, so
        // initFySDK must be called before this.
        ReYunHelper.initSDK(appID, channelID);
    }

    /**
     * 注册用户角色信息数据上报
     *
     * @param accountId   用户账号 ID
     * @param accountType 用户账号类型
     * @param gender      用户性别
     * @param age         用户年龄
     * @param serverId    游戏区服
     * @param roleName    角色名称
     */
    public static void setReYunRegisterWithAccountID(String accountId, String accountType, String gender, String age, String serverId, String roleName) {
        // The report wrappers below forward their arguments unchanged. Gender strings and quest
        // status strings are turned into ReYunGame values inside ReYunHelper.
        ReYunHelper.setRegisterWithAccountID(accountId, accountType, gender, age, serverId, roleName);
    }

    /**
     * 登录用户角色信息数据上报
     *
     * @param accountId     用户账号ID
     * @param playerLevel   用户账号等级
     * @param serverId      游戏区服
     * @param roleName      角色名称
     * @param playerGender  用户性别
     * @param playerAge     用户年龄
     */
    public static void setReYunLoginWithAccountID(String accountId, int playerLevel, String serverId, String roleName, String playerGender, String playerAge) {
        ReYunHelper.setLoginWithAccountID(accountId, playerLevel, serverId, roleName, playerGender, playerAge);
    }

    /**
     * 充值流水数据上报
     *
     * @param transactionId       交易订单号
     * @param paymentType         充值方式名称
     * @param currencyType         人民币 CNY
     * @param currencyAmount                    货币金额
     * @param virtualCoinAmount                  虚拟币金额
     * @param iapName              充值商品名称
     * @param iapAmount                  充值商品数量
     * @param playerLevel      支付时角色等级
     */
    public static void setReYunPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName,int iapAmount,int playerLevel) {
        ReYunHelper.setPayment(transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, playerLevel);
    }

    /**
     * 虚拟货币交易数据上报
     *
     * @param itemName  道具名称
     * @param itemAmount  道具数量
     * @param itemTotalPrice  交易金额
     */
    public static void setReYunEconomy(String itemName,int itemAmount,float itemTotalPrice) {
        ReYunHelper.setEconomy(itemName, itemAmount, itemTotalPrice);
    }

    /**
     * 任务系统数据上报
     *
     * @param questId  任务ID
     * @param status  任务状态
     * @param questType  任务类型
     */
    public static void setReYunQuest(String questId, String status, String questType) {
        ReYunHelper.setQuest(questId, status, questType);
    }

    /**
     * 自定义数据上报
     *
     * @param eventName         自定义的事件名称
     * @param properties    事件属性
     */
    public static void setReYunCustomEvent(String eventName, Map properties) {
        ReYunHelper.setEvent(eventName, properties);
    }

    /**
     * 退出热云SDK
     **/
    public static void exitReYunSDK() {
        // Same effect as onDestroy; it can be used to stop analytics without waiting for the
        // activity to be destroyed.
        ReYunHelper.exitSDK();
    }

    /**
     * 初始化推送 SDK
     *
     * @param debug 是否是测试服务器
     */
    public static void initPushSDK(boolean debug) {
        // The push calls forward to PushHelper unchanged. The debug flag here is a separate
        // argument from the isDebug given to initFySDK.
        PushHelper.initPushSDK(debug);
    }

    /**
     * 设置推送别名
     *
     * @param alias 推送别名
     */
    public static void setPushAlias(String alias) {
        PushHelper.setAlias(alias);
    }

    /**
     * 设置推送标签
     *
     * @param tag 推送标签
     */
    public static void setPushTags(Set<String> tag) {
        PushHelper.setTags(tag);
    }

    /**
     * 设置推送别名及标签
     *
     * @param alias 推送别名
     * @param tag   推送标签
     */
    public static void setPushAliasAndTags(String alias, Set<String> tag) {
        PushHelper.setAliasAndTags(alias, tag);
    }

    /**
     * 获取 SDK 版本名称
     *
     * @return SDK 的版本名称
     */
    public static String getVersionName() {
        return MethodHelper.getVersionName();
    }

    /**
     * Returns the version code as a String from MethodHelper, in the same way getVersionName
     * returns the name.
     */
    public static String getVersionCode() {
        return MethodHelper.getVersionCode();
    }
}
