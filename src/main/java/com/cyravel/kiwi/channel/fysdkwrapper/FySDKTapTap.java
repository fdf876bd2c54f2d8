/*
 * Maps the game's channel interface onto FySDK: each overridden method forwards to a FySDK static
 * call, usually with an anonymous listener. Results arrive later through those listeners and are
 * turned into hand-built JSON strings, each with a numeric type field, which go to the Unity side
 * through UnityBridge_unity3dSendMessage. ChannelInit sets up FySDK, the SMS SDK and ReYun using
 * the same channel name. Failure callbacks only log or do nothing, so Unity gets no message when a
 * request fails. GetLoginedServers is the only method that returns its JSON directly.
 */
package com.cyravel.kiwi.channel.fysdkwrapper;

import android.app.Activity;
import android.util.Log;

import com.cyravel.channel.ChannelBase;
import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.listener.OnCheckUpdateListener;
import com.cyravel.fysdk.listener.OnGetServerConfigListener;
import com.cyravel.fysdk.listener.OnGetServerListListener;
import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.listener.OnNoticeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FySDKTapTap extends ChannelBase {
    /**
     * Log tag for listener results; entry points log under "kiwi" instead.
     */
    private static String TAG = "sdkTest";

    //unity bridge
    public static void UnityBridge_unity3dSendMessage(String paramsString) {
        // Every message for Unity passes through here, handing the target class name, the method
        // name and the JSON text to the inherited invokeFunWithString.
        invokeFunWithString("com.cyravel.kiwi.util.UnityBridge", "unity3dSendMessage", paramsString);
    }

    @Override
    public void ChannelInit(Activity mainActivity, String channelName) {
        System.out.println("@hdstest: ChannelInit");
        // The core SDK is set up before the SMS and ReYun calls, and ReYun receives the same
        // channelName, so both report the same channel.
        FySDK.initFySDK(mainActivity, "kiwi", "YOUR_FYSDK_APP_KEY", true, channelName);

        FySDK.initSmsSDK("YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");
        FySDK.initReYunSDK("YOUR_REYUN_APP_ID", channelName);
        FySDK.openLogOutput();
    }

    @Override
    public void ChannelLogin() {
        System.out.println("@hdstest: ChannelLogin");
        Log.d("kiwi", "@debug: j login called.");
        // The login result arrives through this listener, not as a return value; only the success
        // path sends anything to Unity.
        FySDK.login(new OnLoginkListener() {
            @Override
            public void fySdkLoginSuccess(HashMap<String, Object> userInfo) {
                System.out.println("@hdstest: 登录成功！");

                // A missing "token" or "pid" key makes get return null and toString throw, so no
                // login message reaches Unity.
                String token = userInfo.get("token").toString();
                String uid = userInfo.get("pid").toString();
                Log.d(TAG, "pid！" + uid);
                // Type 0 with code 1 marks a successful login; the values are inserted as they
                // are, so token abc and pid 42 give {"type":0,"code":1,"token":"abc","uid":"42"}.
                UnityBridge_unity3dSendMessage("{\"type\":0,\"code\":1,\"token\":\""+ token + "\",\"uid\":\"" + uid + "\"}");

                // The floating SDK window first appears only after a successful login; hideSDKIcon
                // and showSDKIcon toggle it afterwards.
                FySDK.showFloatWindow();
                Log.d(TAG, "登录成功！");
            }

            @Override
            public void fySdkLoginFail(HashMap<String, Object> hashMap) {
                Log.d(TAG, "登录失败！");
            }

            @Override
            public void fySdkLogoutSuccess(HashMap<String, Object> userInfo) {
                System.out.println("@hdstest: 登出成功！");
                Log.d(TAG, "登出成功！");
                // Type 8 tells Unity the player is logged out; ChannelLogOut's listener sends the
                // same message.
                UnityBridge_unity3dSendMessage("{\"type\":8}");
            }

            @Override
            public void fySdkLogoutFail(HashMap<String, Object> hashMap) {
                Log.d(TAG, "登出失败！");
            }
        });
    }

    @Override
    public void ChannelLogOut() {
        System.out.println("@hdstest: ChannelLogOut");
        Log.d("kiwi", "@debug: j logout called.");
        // Logout reuses the login listener type; only fySdkLogoutSuccess forwards anything, and
        // the login callbacks here just log.
        FySDK.logout(new OnLoginkListener() {
            @Override
            public void fySdkLoginSuccess(HashMap<String, Object> userInfo) {
                Log.d(TAG, "登录成功！");

            }

            @Override
            public void fySdkLoginFail(HashMap<String, Object> hashMap) {
                Log.d(TAG, "登录失败！");
            }

            @Override
            public void fySdkLogoutSuccess(HashMap<String, Object> userInfo) {
                Log.d(TAG, "登出成功！");
                UnityBridge_unity3dSendMessage("{\"type\":8}");

            }

            @Override
            public void fySdkLogoutFail(HashMap<String, Object> hashMap) {
                Log.d(TAG, "登出失败！");
            }
        });
    }

    @Override
    public void ChannelPayment() {
    }

    @Override
    public void SelectServer(String currentServerid) {
        System.out.println("@hdstest: SelectServer");
        // Only forwards the id to FySDK; nothing is sent to Unity.
        FySDK.addLoginedServerId(currentServerid);
    }

    @Override
    public String GetLoginedServers() {
        System.out.println("@hdstest: GetLoginedServers");
        // Answers synchronously with a type 9 JSON string instead of messaging Unity.
        ArrayList LoginedServerList = FySDK.getLoginedServerList();
        String retString = "{\"type\":9,";
        retString += "\"loginedServers\":";

        // The value is the ids joined by commas in one quoted string: ids 3 and 5 give
        // {"type":9,"loginedServers":"3,5"}, and an empty list gives "".
        String serversString = "\"";
        for (int i = 0; i < LoginedServerList.size(); ++i) {
            // The last id is appended without a trailing comma, then the loop stops.
            if (i == LoginedServerList.size() - 1) {
                serversString += LoginedServerList.get(i);
                break;
            }
            serversString += LoginedServerList.get(i) + ",";
        }
        retString += serversString + "\"}";
        return retString;
    }

    @Override
    public void getNoticeMsg() {
        System.out.println("@hdstest: getNoticeMsg");
        FySDK.getNoticeMsg(new OnNoticeListener() {

            @Override
            public void fySdkGetNoticeSuccess(HashMap<String, Object> hashMap) {
                try {
                    // Each notice's sendTime and type are rewritten in place as strings, so
                    // sendTime 1500 becomes "1500"; getInt or getBoolean failing on a missing
                    // field ends the handler in the catch with no message.
                    JSONArray jarr = new JSONArray(hashMap.get("notifications").toString());

                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);
                        int sendTime = jobj.getInt("sendTime");
                        int type = jobj.getInt("type");
                        // isHot true becomes "1" and false becomes "0".
                        int hot = jobj.getBoolean("isHot") ? 1 : 0;
                        jobj.put("sendTime", String.valueOf(sendTime));
                        jobj.put("type", String.valueOf(type));
                        jobj.put("isHot", String.valueOf(hot));
                    }
                    // The message is built from the whole array after the loop, so Unity
                    // receives one type 7 message with every notice converted.
                    String retString = "{\"type\":7,";
                    retString += "\"msgs\":";
                    retString += jarr.toString();
                    retString += "}";
                    UnityBridge_unity3dSendMessage(retString);
                } catch (Exception ex) {

                }
            }

            @Override
            public void fySdkGetNoticeFail(HashMap<String, Object> hashMap) {

            }
        });
    }

    @Override
    public void getVersion() {
        System.out.println("@hdstest: getVersion");
        Log.d("kiwi", "@debug: j GetVersion called.");
        FySDK.checkUpdate(new OnCheckUpdateListener() {

            @Override
            public void fySdkCheckUpdateSuccess(HashMap<String, Object> updateInfo) {
                String status = updateInfo.get("status").toString();
                String url = updateInfo.get("url").toString();
                // status is inserted unquoted and url quoted: status 1 with url U gives
                // {"type":5,"status":1,"url":"U"}.
                UnityBridge_unity3dSendMessage("{\"type\":5,\"status\":" + status + ",\"url\":\"" + url + "\"}");
            }

            @Override
            public void fySdkCheckUpdateFail(HashMap<String, Object> hashMap) {

            }
        });
    }

    @Override
    public void getFunctionState() {
        System.out.println("@hdstest: getFunctionState");
        Log.d("kiwi", "@debug: j GetFunctionState called.");
        FySDK.getServerConfig(new OnGetServerConfigListener() {
            @Override
            public void fySdkGetServerConfigSuccess(HashMap<String, Object> serverConfig) {
                String cdnBundleUrl = serverConfig.get("cdnBundleUrl").toString();
                // Each flag is compared with the text "false": exactly "false" maps to "0", and
                // anything else, including "False" or "0", maps to "1".
                String reyunOpen = serverConfig.get("reyunOpen").toString().equals("false") ? "\"0\"" : "\"1\"";
                String purchaseOpen = serverConfig.get("purchaseOpen").toString().equals("false") ? "\"0\"" : "\"1\"";
                String redeemCodeOpen = serverConfig.get("redeemCodeOpen").toString().equals("false") ? "\"0\"" : "\"1\"";
                String chartUrl = serverConfig.get("chartUrl").toString();
                // Type 6 carries the two URLs as quoted strings p1 and p5 and the three flags as
                // quoted "0" or "1" in p2 to p4.
                UnityBridge_unity3dSendMessage("{\"type\":6,\"p1\":\""+ cdnBundleUrl +"\",\"p2\":"+ reyunOpen +",\"p3\":"+ purchaseOpen +",\"p4\":"+ redeemCodeOpen +",\"p5\":\""+ chartUrl +"\"}");
            }

            @Override
            public void fySdkGetServerConfigFail(HashMap<String, Object> hashMap) {

            }

        });
    }

    @Override
    public void getServerList() {
        System.out.println("@hdstest: getServerList");
        Log.d("kiwi", "@debug: j GetServerList called.");
        FySDK.getServerList(new OnGetServerListListener() {
            @Override
            public void fySdkGetServerListSuccess(HashMap<String, Object> hashMap) {
                try {
                    JSONArray jarr = new JSONArray(hashMap.get("servers").toString());
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);
                        // getInt fails on a missing or non-numeric serverId or status, and the
                        // catch below then drops the whole reply without a message.
                        int serverId = jobj.getInt("serverId");
                        int status = jobj.getInt("status");
                        // Ids and statuses are rewritten in place as strings, so serverId 7
                        // becomes "7".
                        jobj.put("serverId", String.valueOf(serverId));
                        jobj.put("status", String.valueOf(status));
                    }
                    Log.d(TAG, "get server success！");
                    String tagSuggestServerId = "suggestServerId";
                    String tagServers = "servers";
                    String retString = "{\"type\":4,";
                    retString += "\"" + tagSuggestServerId + "\":";
                    // suggestServerId is always sent as a quoted string, whatever type the map
                    // holds.
                    retString += "\"" + hashMap.get(tagSuggestServerId).toString() + "\",";
                    retString += "\"" + tagServers + "\":";
                    // Undoes org.json's \/ escaping of slashes in values such as URLs; other escapes
                    // stay, so the JSON still parses.
                    retString += jarr.toString().replace("\\/","/");
                    retString += "}";
                    UnityBridge_unity3dSendMessage(retString);
                } catch (Exception ex) {

                }

            }

            @Override
            public void fySdkGetServerListFail(HashMap<String, Object> hashMap) {
                Log.d(TAG, "get server fail！");
            }
        });
    }

    //RE YUn SDK
    @Override
    public void initReYunSDK(String appId, String channelId) {
        System.out.println("@hdstest: initReYunSDK");
        FySDK.initReYunSDK(appId, channelId);
    }

    @Override
    public void setReYunRegisterWithAccountID(String accountId, String accountType, String gender, String age, String serverId, String roleName) {
        System.out.println("@hdstest: setReYunRegisterWithAccountID");
        FySDK.setReYunRegisterWithAccountID(accountId, accountType, gender, age, serverId, roleName);
    }

    @Override
    public void setReYunLoginWithAccountID(String accountId, String playerLevel, String serverId, String roleName, String playerGender, String playerAge) {
        System.out.println("@hdstest: setReYunLoginWithAccountID");
        // Unity passes every value as text; playerLevel is parsed to int here, and a non-numeric
        // level throws NumberFormatException before FySDK is called.
        FySDK.setReYunLoginWithAccountID(accountId, Integer.parseInt(playerLevel), serverId, roleName, playerGender, playerAge);
    }

    @Override
    public void setReYunEconomy(String itemName, String itemAmount, String itemTotalPrice) {
        System.out.println("@hdstest: setReYunEconomy");
        // "100" and "6.5" become 100 and 6.5f; a parse error throws before the event reaches
        // FySDK.
        FySDK.setReYunEconomy(itemName, Integer.parseInt(itemAmount), Float.parseFloat(itemTotalPrice));
    }

    @Override
    public void setReYunQuest(String questId, String status, String questType) {
        System.out.println("@hdstest: setReYunQuest");
        FySDK.setReYunQuest(questId, status, questType);
    }

    @Override
    public void setReYunCustomEvent(String eventName, Map<String, String> eventValueMap) {
        System.out.println("@hdstest: setReYunCustomEvent");
        FySDK.setReYunCustomEvent(eventName, eventValueMap);
    }

    @Override
    public void hideSDKIcon() {
        System.out.println("@hdstest: hideSDKIcon");
        FySDK.hideFloatWindow();
    }

    @Override
    public void showSDKIcon() {
        System.out.println("@hdstest: showSDKIcon");
        FySDK.showFloatWindow();
    }
}
