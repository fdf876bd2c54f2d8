/*
 * Signs and sends SDK API calls as form-encoded POST requests on a worker thread, then turns each
 * JSON reply into a map for a listener chosen by event name. sendPostRequest merges common fields
 * with the caller's data and signs the key-sorted string through generateRequestData and
 * md5EncryptData. It then URL-encodes the values and posts them to a domain taken from meta-data
 * or picked by develop mode. A global request lock in GlobalVarHelper is held only by explicit and
 * weak-explicit requests, and any call made while it is held is dropped. Replies are routed by
 * server code: success goes to onNetworkRequestSuccess, while HTTP errors, exceptions and
 * unhandled server codes go to onNetworkRequestFail, and both cast the listener according to the
 * event name.
 */
package com.cyravel.fysdk.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JAlert;
import com.cyravel.fysdk.custom_controller.JLoadingMask;
import com.cyravel.fysdk.custom_controller.JToast;
import com.cyravel.fysdk.listener.HttpRequestCallbackListener;
import com.cyravel.fysdk.listener.OnBindingListener;
import com.cyravel.fysdk.listener.OnCheckBindingStatusListener;
import com.cyravel.fysdk.listener.OnCheckProductInfoListener;
import com.cyravel.fysdk.listener.OnCheckUpdateListener;
import com.cyravel.fysdk.listener.OnGetServerConfigListener;
import com.cyravel.fysdk.listener.OnGetServerListListener;
import com.cyravel.fysdk.listener.OnHeartbeatListener;
import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.listener.OnNoticeListener;
import com.cyravel.fysdk.listener.OnOrderListener;
import com.cyravel.fysdk.listener.OnPreorderListener;
import com.cyravel.fysdk.model.User;
import com.cyravel.fysdk.ui.BindingAlertFragment;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.DeviceHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求助手类
 */
public class NetworkerHelper {

    /**
     * Compared as a string against the "code" field of the response body. This is separate from
     * the HTTP status, which must already be 200 before this check runs.
     */
    private static String NETWORK_REQUEST_SUCCESS = "200";
    /**
     * Shows the retry alert only for URL_TYPE_EXPLICIT requests. For any other type, this code
     * falls through to the generic branch, which shows a toast and makes the fail callback.
     */
    private static String NETWORK_REQUEST_UNKNOW_ERROR = "500";
    /**
     * Shows an exit alert carrying the server's msg, and the listener is not called.
     */
    private static String NETWORK_REQUEST_REPEAT_LOGIN = "504";
    /**
     * Handled the same way as the repeat-login code: an exit alert with the server's msg, and no
     * listener callback.
     */
    private static String NETWORK_REQUEST_CLOSE_ACCOUNT = "505";
    /**
     * Shows the clear-local-user alert, after turning literal backslash-n sequences in msg into
     * real line breaks.
     */
    private static String NETWORK_REQUEST_INHERIT_DEVICE = "506";
    /**
     * Code made on the client side, not sent by the server. It is used when the HTTP status is not
     * 200 or when the worker thread throws, and it is paired with the localized network_error
     * string.
     */
    private static String NETWORK_REQUEST_ERROR = "999";

    /**
     * 发送POST请求
     *
     * @param urlStr
     * @param data
     * @param eventName
     * @param urlType
     * @param listener
     */
    public static void sendPostRequest(final String urlStr,
                                       final JSONObject data,
                                       final String eventName,
                                       final int urlType,
                                       final HttpRequestCallbackListener listener) throws JSONException {
        // 如果请求锁未关闭，则表示当前不能进行其他请求，直接进行提示并返回！
        if (!GlobalVarHelper.getRequestLock()) {
            // 当前请求类型为用户行为(1)或者不需要进行重试(-1)时，请求则切换为锁定状态，结束时再解锁
            final boolean takesRequestLock = urlType == SDKConfigs.URL_TYPE_EXPLICIT || urlType == SDKConfigs.URL_TYPE_WEAK_EXPLICIT;
            // Only lock-taking requests save their details, so the locked branch at the end can
            // log which URL holds the lock. The map keys here must match the names used wherever
            // this saved info is read back.
            if (takesRequestLock) {
                GlobalVarHelper.setRequestLock(true);
                // 将当前请求的信息进行保存，用于用户点击重试按钮后使用
                Map currentRequestInfo = new HashMap();
                currentRequestInfo.put("requestUrl", urlStr);
                currentRequestInfo.put("requestData", data);
                currentRequestInfo.put("requestEventName", eventName);
                currentRequestInfo.put("requestUrlType", urlType);
                currentRequestInfo.put("requestListener", listener);
                GlobalVarHelper.setCurrentRequestInfo(currentRequestInfo);
            }
            // 构建公共请求数据
            JSONObject commonRequestData = new JSONObject();
            // These common fields go into every request and are covered by the signature, so a key
            // passed in data with the same name, such as "lang", replaces the common value.
            commonRequestData.put("channelId", GlobalVarHelper.getChannelId());
            commonRequestData.put("gameId", GlobalVarHelper.getCpId());
            // The millisecond timestamp is sent as a string and becomes part of the signed text,
            // so two otherwise identical requests get different signs.
            commonRequestData.put("t", System.currentTimeMillis() + "");
            commonRequestData.put("lang", SDKConfigs.LANGUAGE);
            commonRequestData.put("deviceInfo", DeviceHelper.getDeviceInfo());
            // A null or empty meta-data value becomes "", so the gameInfos key is always present
            // in the signed data.
            String gameInfos = MethodHelper.getMetaDataValueByKey("gameInfos");
            if (gameInfos == null || "".equals(gameInfos)) {
                gameInfos = "";
            }
            commonRequestData.put("gameInfos", gameInfos);
            // 将业务请求数据合并到公共请求数据中
            if (data != null) {
                // Each value is read back with getString and stored as a string, so numbers and
                // nested objects are signed and sent in their text form.
                Iterator<String> iterator = data.keys();
                List<String> list = new ArrayList<String>();
                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }
                for (int i = 0; i < list.size(); i++) {
                    commonRequestData.put(list.get(i), data.getString(list.get(i)));
                }
            }
            // 构建签名并拼装请求数据
            String dataSign = md5EncryptData(generateRequestData(commonRequestData));
            // 将构建好的签名合并到当前请求数据中，至此请求数据构建完毕
            commonRequestData.put("sign", dataSign);
            // 临时json对象，用于保存url编码后的请求数据
            JSONObject finalRequestJsonData = new JSONObject();
            // At this point commonRequestData holds the sign, computed over the raw, unencoded
            // values in key-sorted order. The sign was computed before its own key was added, so
            // the sign is not part of its own input. With only channelId "3" and gameId "7", for
            // example, the signed text is "channelId=3&gameId=7" followed by the cp key.
            Iterator<String> iterator = commonRequestData.keys();
            // 进行url编码操作，并保存到临时json对象中
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = commonRequestData.getString(key);
                try {
                    // Only values are encoded, keys are not. A value such as "a b&c" becomes
                    // "a+b%26c", so an "&" or "=" inside a value cannot split the key=value&...
                    // body. UTF-8 is a charset every Java platform must support.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finalRequestJsonData.put(key, value);
            }
            // 将临时json对象的数据编译为字符串，便于进行网络请求时使用
            final String finalRequestData = generateRequestData(finalRequestJsonData);
            // 应用在meta-data中设置了sdkDomain时使用该域名，否则根据当前sdk是否为开发模式，分别初始化对应的请求域名地址
            String sdkDomain = MethodHelper.getMetaDataValueByKey("sdkDomain");
            String finalUrl;
            // urlStr is appended to the chosen domain exactly as given, with no separator added. A
            // meta-data domain takes priority over develop mode.
            if (!"".equals(sdkDomain)) {
                finalUrl = sdkDomain + urlStr;
            } else if (GlobalVarHelper.getDevelopMode()) {
                finalUrl = SDKConfigs.DOMAIN_NAME_DEBUG + urlStr;
            } else {
                finalUrl = "https://api.example" + urlStr;
            }
            LogHelper.showLog("当前请求的域名为：" + finalUrl);
            LogHelper.showLog("请求数据为：" + finalRequestData);
            // 创建新子线程进行请求
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The connection is declared outside the try block so the finally block can
                    // disconnect it on every path.
                    HttpURLConnection connection = null;
                    try {
                        // 创建请求连接
                        URL url = new URL(finalUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        // 设置请求相关选项，主要涉及请求的数据类型，超时时间等
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        // The configured interval is in seconds, so it is multiplied by 1000 for
                        // both timeouts. An interval of 10, for example, allows 10000 ms to
                        // connect and another 10000 ms to read.
                        connection.setConnectTimeout(SDKConfigs.NETWORK_REQUEST_TIMEOUT_INTERVAL * 1000);
                        connection.setReadTimeout(SDKConfigs.NETWORK_REQUEST_TIMEOUT_INTERVAL * 1000);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        // 向服务端发送请求数据
                        OutputStream outputStream = connection.getOutputStream();
                        // The body is the same sorted key=value&... text that generateRequestData
                        // built, now with percent-encoded values and the sign included.
                        outputStream.write(finalRequestData.getBytes());
                        outputStream.flush();
                        outputStream.close();
                        // 获取网络请求的状态码
                        int responseCode = connection.getResponseCode();
                        LogHelper.showLog("网络状态码为：" + responseCode);
                        // The lock is released as soon as a status arrives, before the body is
                        // parsed and the listener runs, so a callback can start its own locked
                        // request without being dropped.
                        if (takesRequestLock) {
                            GlobalVarHelper.setRequestLock(false);
                        }
                        // 处理响应
                        if (HttpURLConnection.HTTP_OK == responseCode) {
                            // 获取网络请求返回内容
                            InputStream inputStream = connection.getInputStream();
                            // streamToString returns null if reading fails. Either that or a body
                            // that is not JSON makes the JSONObject constructor throw, and the
                            // catch block below reports it as a network error.
                            String responseStr = streamToString(inputStream);
                            JSONObject responseJson = new JSONObject(responseStr);
                            LogHelper.showLog("接口 " + urlStr + " 返回数据为：" + responseJson.toString());
                            // 根据当前接口请求返回结果进行处理
                            if (responseJson != null && responseJson.length() > 0) {
                                // Missing fields fall back to defaults: code "" (which never
                                // matches success), msg "", and an empty data object.
                                boolean isCodeExist = responseJson.has("code");
                                boolean isMsgExist = responseJson.has("msg");
                                boolean isDataExist = responseJson.has("data");
                                String code = "";
                                String msg = "";
                                JSONObject data = new JSONObject();
                                if (isCodeExist) {
                                    code = responseJson.getString("code");
                                }
                                if (isMsgExist) {
                                    msg = responseJson.getString("msg");
                                }
                                if (isDataExist) {
                                    data = responseJson.getJSONObject("data");
                                }
                                // On success, info is filled from data according to eventName. If
                                // data is absent, info stays empty, which suits heartbeat.
                                // Login-like events with no data, however, lack the pid and token
                                // that onNetworkRequestSuccess reads.
                                if (NETWORK_REQUEST_SUCCESS.equals(code)) {
                                    JSONObject info = new JSONObject();
                                    // 只有返回内容中存在数据
                                    if (isDataExist) {
                                        // 这里将验证根据不同接口的返回数据进行处理，将对象中应该存在的字段进行填充到info对象中
                                        if (data.has("user")) {
                                            // A "user" object takes priority over every
                                            // event-specific branch below. It is stored in the
                                            // User singleton and passed on as info, where login
                                            // events read pid and token from it.
                                            info = data.getJSONObject("user");
                                            User.sharedInstance().updateUserInfo(info);
                                        } else if (SDKConfigs.PAY_CREATE_ORDER_EVENT.equals(eventName)) {
                                            if (data.has("orderId")) {
                                                // The key is renamed from orderId to order_id, which
                                                // is the name onNetworkRequestSuccess reads for this
                                                // event.
                                                info.put("order_id", data.getString("orderId"));
                                            }
                                        } else if (SDKConfigs.PAY_PREORDER_EVENT.equals(eventName)) {
                                            if (data.has("tokenId")) {
                                                // The key is renamed from tokenId to token_id, which
                                                // is the name onNetworkRequestSuccess reads for
                                                // preorder.
                                                info.put("token_id", data.getString("tokenId"));
                                            }
                                        } else if (SDKConfigs.PAY_CHECK_PRODUCT_EVENT.equals(eventName)) {
                                            // For Google, only product ids from the configured
                                            // list are copied. With a list of ["a","b"] and data
                                            // {"a":"1","c":"0"}, for example, info becomes
                                            // {"a":"1"}. For Amazon, every key is copied, and any
                                            // other plugin type leaves info empty.
                                            if (SDKConfigs.PAY_PLUGIN_TYPE_GOOGLE.equals(GlobalVarHelper.getPayPluginType())) {
                                                List<String> tempProducts = GlobalVarHelper.getGoogleProducts();
                                                for (int i = 0; i < tempProducts.size(); i++) {
                                                    if (data.has(tempProducts.get(i))) {
                                                        info.put(tempProducts.get(i), data.getString(tempProducts.get(i)));
                                                    }
                                                }
                                            } else if (SDKConfigs.PAY_PLUGIN_TYPE_AMAZON.equals(GlobalVarHelper.getPayPluginType())) {
                                                Iterator<String> iterator = data.keys();
                                                while (iterator.hasNext()) {
                                                    String sku = iterator.next();
                                                    String isValid = data.getString(sku);
                                                    info.put(sku, isValid);
                                                }
                                            }
                                        } else if (SDKConfigs.OTHER_CHECK_BUNDLE_VERSION_EVENT.equals(eventName)) {
                                            // onNetworkRequestSuccess reads both status and url.
                                            // If either is missing here, its getString call throws
                                            // there, and the map it builds ends up partial.
                                            if (data.has("status")) {
                                                info.put("status", data.getString("status"));
                                            }
                                            if (data.has("url")) {
                                                info.put("url", data.getString("url"));
                                            }
                                        } else if (SDKConfigs.OTHER_NOTICE_EVENT.equals(eventName)) {
                                            if (data.has("notifications")) {
                                                info.put("notifications", data.getJSONArray("notifications"));
                                            }
                                        } else if (SDKConfigs.OTHER_GET_SERVER_LIST_EVENT.equals(eventName)) {
                                            // Both fields must be present. If only one arrives,
                                            // info stays empty for this event.
                                            if (data.has("suggestServerId") && data.has("servers")) {
                                                info.put("suggestServerId", data.getString("suggestServerId"));
                                                info.put("servers", data.getJSONArray("servers"));
                                            }
                                        } else if (SDKConfigs.OTHER_GET_SERVER_CONFIG_EVENT.equals(eventName)) {
                                            // info becomes the same object as data, so the
                                            // loginedSevers list added below is also written into
                                            // data.
                                            info = data;
                                        }
                                        // This check runs after the event branches, for any event
                                        // whose data carries this key. Every element is cast to
                                        // String, and a non-string element throws, which ends in
                                        // the catch block as a network error.
                                        if (data.has("loginedSevers")) {
                                            List serverList = new ArrayList();
                                            JSONArray serverListJson = data.getJSONArray("loginedSevers");
                                            for (int i = 0; i < serverListJson.length(); i++) {
                                                String serverId = (String) serverListJson.get(i);
                                                serverList.add(serverId);
                                            }
                                            info.put("loginedSevers", serverList);
                                            User.sharedInstance().updateUserInfo(info);
                                        }
                                    } else {
                                        if (SDKConfigs.USER_HEARTBEAT_EVENT.equals(eventName)) {
                                            // 心跳接口无返回数据时无需额外处理
                                        }
                                    }
                                    // 当前用户通通信成功时的行为
                                    onNetworkRequestSuccess(eventName, info, listener);
                                } else {
                                    // If code or msg is missing from an unsuccessful reply, no
                                    // branch below runs. The alert branches also show UI instead
                                    // of calling the listener.
                                    if (isCodeExist && isMsgExist) {
                                        // A 500 reply to a weak-explicit or background request
                                        // skips this branch and reaches the toast and fail
                                        // callback in the final else.
                                        if (NETWORK_REQUEST_UNKNOW_ERROR.equals(code) && urlType == SDKConfigs.URL_TYPE_EXPLICIT) {
                                            JAlert.showRetryAlert();
                                        } else if (NETWORK_REQUEST_REPEAT_LOGIN.equals(code)) {
                                            LogHelper.showLog("重复登录");
                                            JAlert.showExitAlert(msg);
                                        } else if (NETWORK_REQUEST_CLOSE_ACCOUNT.equals(code)) {
                                            LogHelper.showLog("封号");
                                            JAlert.showExitAlert(msg);
                                        } else if (NETWORK_REQUEST_INHERIT_DEVICE.equals(code)) {
                                            LogHelper.showLog("该设备已被引继！");
                                            // The Java literal "\\n" is the two characters
                                            // backslash and n, so escaped line breaks sent by the
                                            // server become real ones.
                                            JAlert.showClearLocalUserInfoAlert(msg.replace("\\n", "\n"));
                                        } else {
                                            // The server's own code and msg are passed to the
                                            // listener unchanged, so callers can tell server codes
                                            // apart from the client-side code.
                                            JSONObject errorInfo = new JSONObject();
                                            try {
                                                errorInfo.put("code", code);
                                                errorInfo.put("msg", msg);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // 当前用户通信失败，其他，比如重复登录，封号等，需要提示用户当前信息的，都在网络请求返回异常分支进行显示
                                            JToast.showToast(msg);
                                            // The toast is shown before the listener runs, and
                                            // both happen on this worker thread.
                                            onNetworkRequestFail(eventName, errorInfo, listener);
                                        }
                                    }
                                }
                            }
                        } else {
                            // 当前用户网络异常时的行为，比如网络状态码返回不为200
                            LogHelper.showLog("网络通信异常，请检查后重试！");
                            // Any HTTP status other than 200, such as 404, is reported as the
                            // client-side error code with the localized network_error message. The
                            // listener is called before the toast.
                            JSONObject errorInfo = new JSONObject();
                            try {
                                errorInfo.put("code", NETWORK_REQUEST_ERROR);
                                errorInfo.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("network_error", "string")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onNetworkRequestFail(eventName, errorInfo, listener);
                            JToast.showToast(GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("network_error", "string")));
                        }
                    } catch (Exception e) {
                        // Anything thrown inside the try block lands here, including throws from a
                        // listener callback or UI call made above. A fail callback can therefore
                        // follow a success callback that threw.
                        LogHelper.showLog("网络请求抛出异常：" + e.toString());
                        if (takesRequestLock) {
                            LogHelper.showLog("关闭请求锁！");
                            GlobalVarHelper.setRequestLock(false);
                        }
                        JSONObject errorInfo = new JSONObject();
                        try {
                            errorInfo.put("code", NETWORK_REQUEST_ERROR);
                            errorInfo.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("network_error", "string")));
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        onNetworkRequestFail(eventName, errorInfo, listener);
                        JToast.showToast(GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("network_error", "string")));
                    } finally {
                        LogHelper.showLog("关闭连接！");
                        // The finally block releases the lock on every exit path, including when
                        // the catch block itself throws.
                        if (takesRequestLock) {
                            LogHelper.showLog("关闭请求锁！");
                            GlobalVarHelper.setRequestLock(false);
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // The mask is hidden only for explicit requests, matching the show call before
                    // thread.start below. The hide call runs on this worker thread.
                    if (urlType == SDKConfigs.URL_TYPE_EXPLICIT) {
                        JLoadingMask.hideLoadingMask();
                    }
                }
            });
            // 用户需要进行加载提示
            if (urlType == SDKConfigs.URL_TYPE_EXPLICIT) {
                // The mask is shown before the thread starts, so it is already visible before any
                // response can try to hide it.
                JLoadingMask.showLoadingMask();
            }
            // start returns at once, so sendPostRequest finishes before the reply arrives, and
            // results reach the caller only through the listener.
            thread.start();
        } else {
            // The call is dropped with no listener callback and no retry. The log names the URL
            // that the lock-holding request saved.
            Map currentRequestInfo = GlobalVarHelper.getCurrentRequestInfo();
            if (currentRequestInfo != null && currentRequestInfo.size() > 0) {
                String requestUrl = (String) currentRequestInfo.get("requestUrl");
                LogHelper.showLog("接口 " + requestUrl + " 处理中，当前请求为锁定状态！");
            }
        }
    }

    /**
     * 发送GET请求
     *
     * @param urlStr
     * @param data
     * @param eventname
     */
    public static void sendGetRequest(final String urlStr,
                                      final HashMap<String, String> data,
                                      final String eventname) {
        // 预留，暂时没用
    }

    /**
     * Keys are sorted in String natural order, so uppercase sorts before lowercase, and pairs are
     * joined with "&" with no trailing separator. {"t":"5","b":"x"}, for example, gives "b=x&t=5",
     * and an empty object gives "". The same routine builds both the text to sign and the final
     * POST body.
     */
    private static String generateRequestData(JSONObject data) throws JSONException {
        // 将当前请求数据key取出并进行排序操作
        Iterator<String> iterator = data.keys();
        List<String> list = new ArrayList<String>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        Collections.sort(list);
        // 构建需要进行签名的字符串
        String temp = "";
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            Object value = data.get(key);
            temp += key + "=" + value.toString();
            if (i < list.size() - 1) {
                temp += "&";
            }
        }
        return temp;
    }

    /**
     * The cp key is appended directly, with no separator. "a=1&b=2", for example, is hashed as
     * "a=1&b=2" followed by the key, so both sides must sort and join the fields the same way.
     */
    private static String md5EncryptData(String str) {
        // 拼接与CP服务器约定的私有加密字符串后进行md5计算
        return MethodHelper.MD5(str + GlobalVarHelper.getCpKey());
    }

    /**
     * 将输入流读取为字符串，失败时返回null
     *
     * @param is
     */
    private static String streamToString(InputStream is) {
        // The stream is read in 1024-byte chunks until read returns -1, and the whole buffer is
        // decoded at once with the platform default charset, which is UTF-8 on Android.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.close();
            is.close();
            byte[] bytes = baos.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
            LogHelper.showLog(e.toString());
            return null;
        }

    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected() {
        // Returns false when the main activity has not been set or when there is no active
        // network. Otherwise it reports isAvailable on the active network.
        if (GlobalVarHelper.getMainActivityObject() != null) {
            ConnectivityManager connectivity = (ConnectivityManager) GlobalVarHelper.getMainActivityObject().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * First builds infoMap from userInfo according to eventName, then stores it globally and calls
     * the listener. The listener must implement the interface matching eventName, or the cast
     * throws ClassCastException. An unlisted event gets its map stored but no callback. When
     * called from sendPostRequest, this runs on the worker thread.
     */
    public static void onNetworkRequestSuccess(String eventName, JSONObject userInfo, HttpRequestCallbackListener listener) {
        HashMap<String, Object> infoMap = new HashMap<String, Object>();
        try {
            if (SDKConfigs.OTHER_CHECK_BUNDLE_VERSION_EVENT.equals(eventName)) {
                infoMap.put("status", userInfo.getString("status"));
                infoMap.put("url", userInfo.getString("url"));
            } else if (SDKConfigs.PAY_CREATE_ORDER_EVENT.equals(eventName)) {
                infoMap.put("order_id", userInfo.getString("order_id"));
            } else if (SDKConfigs.PAY_PREORDER_EVENT.equals(eventName)) {
                infoMap.put("token_id", userInfo.getString("token_id"));
            } else if (SDKConfigs.PAY_CHECK_PRODUCT_EVENT.equals(eventName)) {
                // The product, notice, server-list and server-config events pass their whole info
                // object on, converted into a map.
                infoMap = MethodHelper.jsonToHashMap(userInfo);
            } else if (SDKConfigs.USER_HEARTBEAT_EVENT.equals(eventName)) {
                // 心跳接口无需回传数据
            } else if (SDKConfigs.OTHER_NOTICE_EVENT.equals(eventName)) {
                infoMap = MethodHelper.jsonToHashMap(userInfo);
            } else if (SDKConfigs.OTHER_GET_SERVER_LIST_EVENT.equals(eventName)) {
                infoMap = MethodHelper.jsonToHashMap(userInfo);
            } else if (SDKConfigs.OTHER_GET_SERVER_CONFIG_EVENT.equals(eventName)) {
                infoMap = MethodHelper.jsonToHashMap(userInfo);
            } else {
                // The default branch covers login, register, inherit and the binding events, none
                // of which is listed above. A missing pid or token makes getString throw, and the
                // catch leaves the map partial or empty.
                infoMap.put("pid", userInfo.getString("pid"));
                infoMap.put("token", userInfo.getString("token"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is stored before any callback, so code reading GlobalVarHelper from inside the
        // listener sees this response. Each success overwrites the previous value.
        GlobalVarHelper.setCallbackInfo(infoMap);
        if (SDKConfigs.USER_TOURIST_LOGIN_EVENT.equals(eventName) ||
                SDKConfigs.USER_LOGIN_EVENT.equals(eventName) ||
                SDKConfigs.USER_REGISTER_USERNAME_EVENT.equals(eventName) ||
                SDKConfigs.USER_REGISTER_PHONE_EVENT.equals(eventName) ||
                SDKConfigs.USER_REGISTER_EMAIL_EVENT.equals(eventName) ||
                SDKConfigs.USER_RESET_PASSWORD_PHONE_EVENT.equals(eventName) ||
                SDKConfigs.USER_INHERIT_EVENT.equals(eventName)) {
            // 更新用户登录状态
            UserHelper.setIsLogined(true);
            // The login state and account history are updated before the container UI changes and
            // before the listener runs.
            UserHelper.updateHistoryAccounts();
            try {
                // The SDK container is closed or switched only when the login did not come from
                // the user-center flow. In that case the saved account and password are first
                // handed to FySDKActivity.
                if (!GlobalVarHelper.getIsUserCenterAction()) {
                    String account = UserHelper.getAccount();
                    String password = UserHelper.getPassword();
                    Map msg = new HashMap();
                    msg.put("account", account);
                    msg.put("password", password);
                    FySDKActivity sdkContainer = (FySDKActivity) GlobalVarHelper.getSdkContainer();
                    FySDKActivity.setMsg(msg);
                    if (UserHelper.isBinding()) {
                        // A bound account closes the SDK container. An unbound one stays open and
                        // shows BindingAlertFragment instead.
                        GlobalVarHelper.getSdkContainer().finish();
                    } else {
                        BindingAlertFragment bindingAlertFragment = new BindingAlertFragment();
                        ((FySDKActivity) GlobalVarHelper.getSdkContainer()).replaceFragment(bindingAlertFragment);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((OnLoginkListener) listener).fySdkLoginSuccess(infoMap);
        } else if (SDKConfigs.USER_CHECK_ACCOUNT_IS_BINDING_EVENT.equals(eventName)) {
            ((OnCheckBindingStatusListener) listener).fySdkBindingOK(infoMap);
        } else if (SDKConfigs.USER_BINDING_ACCOUNT_PHONE_EVENT.equals(eventName)) {
            ((OnBindingListener) listener).fySdkBindingSuccess(infoMap);
        } else if (SDKConfigs.USER_BINDING_ACCOUNT_EMAIL_EVENT.equals(eventName)) {
            ((OnBindingListener) listener).fySdkBindingSuccess(infoMap);
        } else if (SDKConfigs.OTHER_CHECK_BUNDLE_VERSION_EVENT.equals(eventName)) {
            ((OnCheckUpdateListener) listener).fySdkCheckUpdateSuccess(infoMap);
        } else if (SDKConfigs.PAY_CREATE_ORDER_EVENT.equals(eventName)) {
            ((OnOrderListener) listener).fySdkCreateSuccess(infoMap);
        } else if (SDKConfigs.PAY_PREORDER_EVENT.equals(eventName)) {
            ((OnPreorderListener) listener).fySdkPreorderSuccess(infoMap);
        } else if (SDKConfigs.PAY_CHECK_PRODUCT_EVENT.equals(eventName)) {
            ((OnCheckProductInfoListener) listener).fySdkCheckProductInfoSuccess(infoMap);
        } else if (SDKConfigs.USER_HEARTBEAT_EVENT.equals(eventName)) {
            ((OnHeartbeatListener) listener).fySdkHeartbeatSuccess(infoMap);
        } else if (SDKConfigs.OTHER_NOTICE_EVENT.equals(eventName)) {
            ((OnNoticeListener) listener).fySdkGetNoticeSuccess(infoMap);
        } else if (SDKConfigs.OTHER_GET_SERVER_LIST_EVENT.equals(eventName)) {
            ((OnGetServerListListener) listener).fySdkGetServerListSuccess(infoMap);
        } else if (SDKConfigs.OTHER_GET_SERVER_CONFIG_EVENT.equals(eventName)) {
            ((OnGetServerConfigListener) listener).fySdkGetServerConfigSuccess(infoMap);
        }
    }

    /**
     * Builds a map holding the code and msg from errorInfo. If either is missing, the catch leaves
     * the map partial. The listener is then cast and called by eventName, mirroring
     * onNetworkRequestSuccess, and an unlisted event gets no callback.
     */
    public static void onNetworkRequestFail(String eventName, JSONObject errorInfo, HttpRequestCallbackListener listener) {
        HashMap<String, Object> errorInfoMap = new HashMap<String, Object>();
        try {
            errorInfoMap.put("code", errorInfo.getString("code"));
            errorInfoMap.put("msg", errorInfo.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SDKConfigs.USER_TOURIST_LOGIN_EVENT.equals(eventName) ||
                SDKConfigs.USER_LOGIN_EVENT.equals(eventName) ||
                SDKConfigs.USER_REGISTER_USERNAME_EVENT.equals(eventName) ||
                SDKConfigs.USER_REGISTER_PHONE_EVENT.equals(eventName) ||
                SDKConfigs.USER_REGISTER_EMAIL_EVENT.equals(eventName) ||
                SDKConfigs.USER_RESET_PASSWORD_PHONE_EVENT.equals(eventName) ||
                SDKConfigs.USER_INHERIT_EVENT.equals(eventName)) {
            // 更新用户登录状态
            UserHelper.setIsLogined(false);
            // This work is posted to the UI thread because it starts an activity and finishes the
            // container. When called from the worker thread, the post is queued and may run after
            // the login fail callback below.
            GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only a failed USER_LOGIN_EVENT with auto-login set to "YES" takes this path.
                    // Failed tourist logins, registrations, resets and inherits skip it.
                    // Auto-login is stored as "NO" before FySDKActivity is reopened.
                    String isAutoLogin = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN);
                    if ("YES".equals(isAutoLogin) && SDKConfigs.USER_LOGIN_EVENT.equals(eventName)) {
                        // 禁用自动登录
                        MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN, "NO");
                        // 登录失败后的处理操作
                        Intent startActivity = new Intent(GlobalVarHelper.getMainActivityObject(), FySDKActivity.class);
                        // Any existing container is finished before the new FySDKActivity starts,
                        // so the old one does not stay open under it.
                        if (GlobalVarHelper.getSdkContainer() != null) {
                            GlobalVarHelper.getSdkContainer().finish();
                        }
                        GlobalVarHelper.getMainActivityObject().startActivity(startActivity);
                    }
                }
            });
            ((OnLoginkListener) listener).fySdkLoginFail(errorInfoMap);
        } else if (SDKConfigs.USER_CHECK_ACCOUNT_IS_BINDING_EVENT.equals(eventName)) {
            ((OnCheckBindingStatusListener) listener).fySdkBindingNO(errorInfoMap);
        } else if (SDKConfigs.USER_BINDING_ACCOUNT_PHONE_EVENT.equals(eventName)) {
            ((OnBindingListener) listener).fySdkBindingFail(errorInfoMap);
        } else if (SDKConfigs.USER_BINDING_ACCOUNT_EMAIL_EVENT.equals(eventName)) {
            ((OnBindingListener) listener).fySdkBindingFail(errorInfoMap);
        } else if (SDKConfigs.OTHER_CHECK_BUNDLE_VERSION_EVENT.equals(eventName)) {
            ((OnCheckUpdateListener) listener).fySdkCheckUpdateFail(errorInfoMap);
        } else if (SDKConfigs.PAY_CREATE_ORDER_EVENT.equals(eventName)) {
            ((OnOrderListener) listener).fySdkCreateFail(errorInfoMap);
        } else if (SDKConfigs.PAY_PREORDER_EVENT.equals(eventName)) {
            ((OnPreorderListener) listener).fySdkPreorderCreateFail(errorInfoMap);
        } else if (SDKConfigs.PAY_CHECK_PRODUCT_EVENT.equals(eventName)) {
            ((OnCheckProductInfoListener) listener).fySdkCheckProductInfoFail(errorInfoMap);
        } else if (SDKConfigs.USER_HEARTBEAT_EVENT.equals(eventName)) {
            ((OnHeartbeatListener) listener).fySdkHeartbeatFail(errorInfoMap);
        } else if (SDKConfigs.OTHER_NOTICE_EVENT.equals(eventName)) {
            ((OnNoticeListener) listener).fySdkGetNoticeFail(errorInfoMap);
        } else if (SDKConfigs.OTHER_GET_SERVER_LIST_EVENT.equals(eventName)) {
            ((OnGetServerListListener) listener).fySdkGetServerListFail(errorInfoMap);
        } else if (SDKConfigs.OTHER_GET_SERVER_CONFIG_EVENT.equals(eventName)) {
            ((OnGetServerConfigListener) listener).fySdkGetServerConfigFail(errorInfoMap);
        }
    }
}
