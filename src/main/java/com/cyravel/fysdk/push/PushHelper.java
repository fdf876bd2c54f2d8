/*
 * Wraps JPushInterface calls so that each one uses the main activity from GlobalVarHelper as its
 * context. It covers setup with optional debug logging, alias and tag registration, and adding,
 * removing or clearing local notifications. The alias and tag calls share one callback that only
 * logs the result.
 */
package com.cyravel.fysdk.push;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class PushHelper {
    //初始化推送功能
    public static void initPushSDK(boolean enabled) {
        //是否启用日志
        JPushInterface.setDebugMode(enabled);
        //初始化推送
        JPushInterface.init(GlobalVarHelper.getMainActivityObject());
    }

    //设置别名和标签
    public static void setAliasAndTags(String alias, Set<String> tags) {
        JPushInterface.setAliasAndTags(GlobalVarHelper.getMainActivityObject(), alias, tags, tagAliasCallback);
    }

    //设置别名
    public static void setAlias(String alias) {
        JPushInterface.setAlias(GlobalVarHelper.getMainActivityObject(), alias, tagAliasCallback);
    }

    //设置标签
    public static void setTags(Set<String> tags) {
        JPushInterface.setTags(GlobalVarHelper.getMainActivityObject(), tags, tagAliasCallback);
    }

    /**
     * Builds a bracketed tag list for the log. Tags a and b give [a, b, ] with a separator after
     * each tag, and null or empty tags give [].
     */
    private static TagAliasCallback tagAliasCallback=new TagAliasCallback(){
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String tagsList;
            if(tags != null && tags.size() > 0){
                tagsList="[";
                for(String tag:tags){
                    tagsList+=tag+", ";
                }
                tagsList+="]";
        }else{
            tagsList="[]";
        }
        String msg="设置标签和签名接口返回的信息为：状态码："+code+"， 别名："+alias+"， 标签："+tagsList;
        LogHelper.showLog(msg);
        }
    };

    public static void addLocalNotification(String hms, long notificationId, String title, String content) {

        // hms gives hours, minutes and seconds, and today's date is put before it, so the Date
        // holds the given time of day today.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = format.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + hms);
            LogHelper.showLog("推送时间为：" + d.toString());
            JPushLocalNotification n = new JPushLocalNotification();
            n.setNotificationId(notificationId);
            n.setTitle(title);
            n.setBroadcastTime(d);
            n.setContent(content);
            JPushInterface.addLocalNotification(GlobalVarHelper.getMainActivityObject(), n);
        } catch (ParseException e) {
            // If hms cannot be parsed, only the stack trace is printed and no notification is
            // added.
            e.printStackTrace();
        }
    }

    public static void removeLocalNotification(long notificationId) {
        // notificationId must equal the id given to addLocalNotification for this call to remove
        // that notification.
        JPushInterface.removeLocalNotification(GlobalVarHelper.getMainActivityObject(), notificationId);
    }

    public static void clearLocalNotifications() {
        JPushInterface.clearLocalNotifications(GlobalVarHelper.getMainActivityObject());
    }
}
