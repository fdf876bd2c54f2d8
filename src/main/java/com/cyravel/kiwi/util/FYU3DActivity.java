/*
 * Base activity for the Unity game. On creation it stores itself in a static field and reads a
 * class name from the app's manifest meta-data. It builds that class by reflection as the
 * ChannelBase and initialises it with this activity and the channel name from the same meta-data.
 * Static fields let UnityBridge reach both the activity and the channel. The remaining accessors
 * expose the manifest channel name and the package version name.
 */
package com.cyravel.kiwi.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyravel.channel.ChannelBase;

/**
 * 作为u3d的Activity的父Activity
 * 在onCreate()中根据Manifest的meta-data创建渠道对象并完成渠道初始化
 */
public class FYU3DActivity extends Activity {
    /**
     * Set by firstStep on every onCreate, so static callers see a value only after the first
     * onCreate has run, and a later onCreate replaces it.
     */
    public  static FYU3DActivity fyActivity;

    public  static ChannelBase currentChannel;//方便u3d那边调用
    private String channelName;

    public static String META_NAME = "ChannelName";
    public static String META_CHANNEL_CLASS = "ChannelClass";



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstStep();//做一些初始化;
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void firstStep() {
        fyActivity = this;
        // The channel must exist before ChannelInit is called, and getChannelName reads its
        // meta-data entry at that point if it is not yet cached.
        currentChannel = createChannelByName();
        currentChannel.ChannelInit(this,getChannelName());
    }

    private ChannelBase createChannelByName() {
        Object tempChannel = null;
        try {
            String channelClass = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(META_CHANNEL_CLASS);
            // newInstance needs a public no-argument constructor. Any failure, including a missing
            // meta-data key or class, is caught and printed, and the method then returns null.
            tempChannel = Class.forName(channelClass).newInstance();
        } catch (Exception e) {
            System.out.println("@error: Can not find "+META_CHANNEL_CLASS+" in AndroidManifest.xml");
            e.printStackTrace();
        }

        return (ChannelBase) tempChannel;
    }

    public String getChannelName() {
        // The value is cached after the first lookup. If the meta-data entry is absent the result
        // is null, so the lookup repeats on each call.
        if (channelName != null)
            return channelName;
        else {
            ApplicationInfo appinfo = null;
            try {
                appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            channelName = appinfo.metaData.getString(META_NAME);
        }
        return channelName;
    }

    public String getApkVersionName(){
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = null;
        // Returned unchanged if getPackageInfo throws NameNotFoundException.
        String version = "unknownVersion2";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
