/*
 * Static entry points that Unity's C# code calls into Java. Nearly every method forwards to
 * FYU3DActivity.currentChannel, so they rely on that activity's onCreate having run first. Results
 * going back to Unity pass through unity3dSendMessage, which uses the target object and method
 * names saved by initSDK. initSDK must therefore be called before a callback such as
 * GetLoginedServers can reach Unity. The other methods either return values straight from the
 * activity or channel, or pass tracking and SDK-icon requests through unchanged.
 */
package com.cyravel.kiwi.util;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * 作为unity和Android的桥接，全是静态方法
 * @function: 接收unity发来的信息
 */
public class UnityBridge {



    public static  String getApkVersionName(){
        // Reads from the static activity instance, so it works only after that activity's onCreate
        // has assigned fyActivity.
        return FYU3DActivity.fyActivity.getApkVersionName();
    }

    /**
     * 返回Manifest中配置的渠道名
     */
    public static String getChannelName(){
        return FYU3DActivity.fyActivity.getChannelName();
    }
    public static void   SelectServer(String currentServerid){
        FYU3DActivity.currentChannel.SelectServer(currentServerid);
    }
    public static void GetLoginedServers(){//获取已登录过的服务器并发送给Unity
       // The channel's result is not returned to the caller. It is pushed to Unity as a message
       // and is dropped if initSDK has not stored a target.
       unity3dSendMessage(FYU3DActivity.currentChannel.GetLoginedServers());
    }
    /**
     * 用于统计SDK
     */
    public static String getTalkingDataKey() {
        // Returns a fixed string constant. Nothing is read from the manifest or the channel.
        return  "YOUR_TALKINGDATA_APP_ID";
    }
    public static String getGatewayUrl(){
        return  FYU3DActivity.currentChannel.getGatewayUrl();
    }

    /**
     * Both names stay null until initSDK runs. A later call to initSDK overwrites them,
     * redirecting all further messages.
     */
    private static String U3DClass ;//保存u3d的类名，主要为了unity3dSendMessage()函数
    private static String U3DMethod ;//保存u3d的方法名
    public static void initSDK(String p1,String p2){
        U3DClass = p1; U3DMethod = p2;
        Log.d("kiwi", "@debug: initSDK. p1="+ U3DClass + ";p2=" + U3DMethod);
    }
    /**
     * 通过initSDK()保存的类名和方法名向Unity发送消息
     * @param param
     */
    public static void unity3dSendMessage(String param ){
        // If either name is missing the message is discarded and only an error line is printed, so
        // the caller gets no sign that Unity never received it.
        if (null != U3DClass && null != U3DMethod )
            UnityPlayer.UnitySendMessage(U3DClass, U3DMethod, param);
        else
            System.out.println("@error: doesnt init unityMsgClass.");
    }


    public  static void initReYunSDK(String appId,String  channelId){
        FYU3DActivity.currentChannel.initReYunSDK(appId,channelId);
    }
    public  static void setReYunRegisterWithAccountID(String accountId,String  accountType,String  gender,String  age,String  serverId,String roleName){
        FYU3DActivity.currentChannel.setReYunRegisterWithAccountID(accountId,accountType,gender,age,serverId,roleName);
    }
    public  static void setReYunLoginWithAccountID(String accountId,String  playerLevel,String  serverId,String  roleName,String  playerGender,String playerAge){
        FYU3DActivity.currentChannel.setReYunLoginWithAccountID(accountId,playerLevel,serverId,roleName,playerGender,playerAge);
    }
    public  static void setReYunEconomy(String itemName,String  itemAmount,String  itemTotalPrice){
        FYU3DActivity.currentChannel.setReYunEconomy(itemName,itemAmount,itemTotalPrice);
    }
    public  static void setReYunQuest(String questId,String  status,String  questType){
        FYU3DActivity.currentChannel.setReYunQuest(questId,status,questType);
    }
    public  static void setReYunCustomEvent(String eventName,Map<String,String> eventValueMap){
        // The event name and map are handed to the channel as they are, with no copying or null
        // checks in this method.
        FYU3DActivity.currentChannel.setReYunCustomEvent(eventName,eventValueMap);
    }

    public static void  hideSDKIcon(){
        FYU3DActivity.currentChannel.hideSDKIcon();
    }

    public static void  showSDKIcon(){
        FYU3DActivity.currentChannel.showSDKIcon();
    }
    //Unity 中 Java 与 C# 代码签名一致，之后才能正常调用。
    public static void login() {
        // Returns nothing. Any login result is left to the channel, which can reply through
        // unity3dSendMessage.
        FYU3DActivity.currentChannel.ChannelLogin();
    }
    public static void getNoticeMsg(){
        FYU3DActivity.currentChannel.getNoticeMsg();
    }
    public static void getVersion() {
        FYU3DActivity.currentChannel.getVersion();
    }
    public static void getFunctionState() {
        FYU3DActivity.currentChannel.getFunctionState();
    }

    public static void GetServerList(){
        FYU3DActivity.currentChannel.getServerList();
    }


    public static void Logout() {
        FYU3DActivity.currentChannel.ChannelLogOut() ;
    }
    public static void pay(String orderId,String productName ,long totalprice,int buyNum,String serverId) {
    }

}
