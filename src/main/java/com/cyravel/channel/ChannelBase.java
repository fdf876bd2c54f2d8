/*
 * The channel that FYU3DActivity builds by reflection from the manifest meta-data ChannelClass and
 * that UnityBridge calls. A channel class such as FySDKTapTap implements each call on its SDK;
 * getGatewayUrl answers the manifest meta-data GatewayUrl for every channel, and
 * invokeFunWithString lets a channel reach a class's static one-String method by name.
 */
package com.cyravel.channel;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.cyravel.kiwi.util.FYU3DActivity;

import java.util.Map;

public abstract class ChannelBase {
    public static String META_GATEWAY_URL = "GatewayUrl";

    public abstract void ChannelInit(Activity mainActivity, String channelName);
    public abstract void ChannelLogin();
    public abstract void ChannelLogOut();
    public abstract void ChannelPayment();
    public abstract void SelectServer(String currentServerid);
    public abstract String GetLoginedServers();
    public abstract void getNoticeMsg();
    public abstract void getVersion();
    public abstract void getFunctionState();
    public abstract void getServerList();

    public abstract void initReYunSDK(String appId, String channelId);
    public abstract void setReYunRegisterWithAccountID(String accountId, String accountType, String gender, String age, String serverId, String roleName);
    public abstract void setReYunLoginWithAccountID(String accountId, String playerLevel, String serverId, String roleName, String playerGender, String playerAge);
    public abstract void setReYunEconomy(String itemName, String itemAmount, String itemTotalPrice);
    public abstract void setReYunQuest(String questId, String status, String questType);
    public abstract void setReYunCustomEvent(String eventName, Map<String, String> eventValueMap);

    public abstract void hideSDKIcon();
    public abstract void showSDKIcon();

    /**
     * 返回Manifest中meta-data GatewayUrl的值，读取方式同FYU3DActivity.getChannelName
     */
    public String getGatewayUrl() {
        FYU3DActivity activity = FYU3DActivity.fyActivity;
        try {
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(META_GATEWAY_URL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过反射调用className类中名为methodName、参数为一个String的静态方法
     */
    public static void invokeFunWithString(String className, String methodName, String param) {
        try {
            Class.forName(className).getMethod(methodName, String.class).invoke(null, param);
        } catch (Exception e) {
            System.out.println("@error: Can not invoke " + className + "." + methodName);
            e.printStackTrace();
        }
    }
}
