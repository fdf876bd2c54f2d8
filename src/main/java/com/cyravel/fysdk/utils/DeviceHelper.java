/*
 * Reads device and app identifiers through the main Activity taken from GlobalVarHelper, logging
 * each value through LogHelper before returning it. getUUID picks the first non-empty hardware
 * source as one tagged identifier, and getDeviceInfo joins model, OS release and app version name.
 */
package com.cyravel.fysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceHelper {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Read once, when this class is first loaded, so GlobalVarHelper.setMainActivityObject must
     * run before any DeviceHelper method is used. A later change of the main Activity is not seen
     * here, and if null is captured, every method that uses mainActivity throws
     * NullPointerException.
     */
    private static Activity mainActivity = GlobalVarHelper.getMainActivityObject();
    private static String sID = null;

    /**
     * 获取IMEI。
     */
    public static String getIMEI() {
        // The result may be null, also when the system withholds the device ID from the app, which
        // getUUID treats like an empty value and falls through to the MAC address.
        TelephonyManager   telephonyManager= (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);  //获取IMEI号
        String   imei   =   null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        LogHelper.showLog("IMEI is : "+imei);
        return imei;
    }

    /**
     * 获取WiFi Mac Address。
     */
    public static String getWiFiMacAddress(){
        WifiManager wifiManager = (WifiManager)mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        LogHelper.showLog("WiFi Mac Address is : " + macAddress);
        return macAddress;
    }

    /**
     * 获取DeviceData 生成伪unique id
     */
    public static String getPseudoUniqueID () {
        // Appends, as a decimal digit, the length modulo 10 of each of thirteen Build fields, so
        // the result is always exactly 13 digits. For example, a 6-character BRAND gives 6 and a
        // 12-character MODEL gives 2. Devices whose fields have matching lengths get the same
        // value.
        String m_szDevIDShort = "" +
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ; //13个数字
        LogHelper.showLog("Pesudo Unique ID is : "+m_szDevIDShort);
        return m_szDevIDShort;

    }

    public static String getSerialNumber () {
        String serialnum   = Build.SERIAL;
        LogHelper.showLog("Serial Number is : "+serialnum);
        return serialnum;
    }

    /**
     * 依次取IMEI、Mac地址、序列号、伪ID作为设备标识
     */
    public static String getUUID () {
        String uuid = "unknown";
        String imei = getIMEI();
        String macAddress = getWiFiMacAddress();
        String serialNum = getSerialNumber();
        String pseudoID = getPseudoUniqueID();
        // Priority is IMEI, then MAC, then serial, then pseudo ID, each with its own prefix. For
        // example, a null IMEI and a non-empty MAC give "mac_" plus that MAC. The placeholder MAC
        // and serial that newer systems give every app count as missing. All four are read and
        // logged before this choice. The pseudo ID always has 13 digits, so the last branch
        // matches whenever the first three are missing.
        if (null != imei && imei.length() >0) {
            uuid = "imei_"+ imei;
        } else if (null != macAddress && macAddress.length() >0 && !"02:00:00:00:00:00".equals(macAddress)) {
            uuid = "mac_"+ macAddress;
        } else if (null != serialNum && serialNum.length() >0 && !Build.UNKNOWN.equals(serialNum)) {
            uuid = "serial_"+ serialNum;
        } else if (null!=pseudoID && pseudoID.length() > 0) {
            uuid = "pesudo_"+ pseudoID;
        }
        LogHelper.showLog("UUID is : "+uuid);
        return uuid;
    }

    /**
     * get device model
     *
     * @return device model
     */
    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        LogHelper.showLog("设备型号：" + deviceModel);
        return deviceModel;
    }

    /**
     * get android os version
     *
     * @return os version
     */
    public static String getOSVersion() {
        String osVersion = Build.VERSION.RELEASE;
        LogHelper.showLog("系统版本：" + osVersion);
        return osVersion;
    }

    /**
     * 应用版本名
     */
    public static String getBundleVersion () {
        String bundleVersion = "";
        PackageManager manager = mainActivity.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up this app's own package with no flags. The version name is taken as given
            // and may itself be null.
            info = manager.getPackageInfo(mainActivity.getPackageName(), 0);
            bundleVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogHelper.showLog("包版本号："+bundleVersion);
        return bundleVersion;
    }

    /**
     * 设备型号+系统版本+应用版本
     */
    public static String getDeviceInfo() {
        // Joins with underscores; for example, model X, release 11 and version 1.0 give X_11_1.0.
        // If the version lookup failed, the result ends with an underscore.
        String deviceInfo = getDeviceModel() + "_" +getOSVersion()+"_" +getBundleVersion();
        LogHelper.showLog("设备信息："+deviceInfo);
        return deviceInfo;
    }


}
