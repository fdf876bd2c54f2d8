/*
 * Collects static helpers that an SDK's screens share: input checks that show a toast and return
 * false on bad text, conversions between JSON, strings and collections, device and app lookups,
 * and a small string store in shared preferences. Almost every helper reads the main activity from
 * GlobalVarHelper, so that activity must be set before these are called; only saveSetting,
 * getSetting and getMetaDataValueByKey check it for null. Toast messages are found by name through
 * getResId, which resolves string resources in the host package at run time. The class holds no
 * state of its own.
 */
package com.cyravel.fysdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在编写SDK的过程中，可能会有相当多的一些基础的逻辑代码需要反复的使用，或者在Activity的生命周期方法中需要反复的处理一些内容
 * 我们在设计SDK代码结构的时候，也会把这些代码逻辑另外封装一层，方便使用
 * 以下代码处理的都是跟SDK没有直接关系的代码逻辑，整理在这里方便在设计SDK结构的时候复用
 */

public class MethodHelper {

    /**
     * 判断验证码是否合法
     * @param verificationCode
     * @return 返回true代表输入内容正确，返回false代表输入内容根据相应规则不合法
     */
    public static boolean verifyVerificationCode (String verificationCode) {
        boolean successFlag = true;

        // Starts true and flips to false only when the code is empty; any non-empty text passes,
        // and a null argument throws from length().
        if (verificationCode.length() <= 0) {
            // 验证码为空
            JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("virification_code_empty", "string")));
            successFlag = false;
        }

        return successFlag;
    }

    /**
     * 验证手机号是否合法
     * @param phoneNumber
     * @return
     */
    public static boolean verifyPhoneNumber (String phoneNumber) {
        boolean successFlag = true;

        // Empty input gets its own message, and only non-empty input reaches the pattern check, so
        // the user sees at most one toast.
        if (phoneNumber.length() <= 0) {
            // 手机号为空
            JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("phone_number_empty", "string")));
            successFlag = false;
        } else {
            // 验证手机号码合法性
            successFlag = MethodHelper.verifyPhoneNumberRegex (phoneNumber);
            // The regex result becomes the return value, and a mismatch adds the format error
            // toast.
            if (!successFlag) {
                JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("phone_number_error", "string")));
            }
        }

        return successFlag;
    }

    /**
     * 验证登录时的帐号是否合法
     * @param account
     * @return
     */
    public static boolean verifyAccount (String account) {
        boolean successFlag = true;
        // Only emptiness is checked; the account's format is not examined here.
        if (account.length() <= 0) {
            JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("account_empty", "string")));
            successFlag = false;
        }
        return successFlag;
    }

    /**
     * 验证邮箱地址的合法性
     * @param emailAddress
     * @return
     */
    public static boolean verifyEmailAddress (String emailAddress) {
        boolean successFlag = true;
        // Only an empty string is rejected; no address format check is made, so "abc" returns
        // true.
        if (emailAddress.length() <= 0) {
            JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("email_empty", "string")));
            successFlag = false;
        }
        return successFlag;
    }

    /**
     * 验证用户输入的密码是否合法
     * @param password
     * @return
     */
    public static boolean verifyPassword (String password) {
        boolean successFlag = true;
        // Only length zero fails; there is no minimum length or character rule.
        if (password.length () <= 0) {
            JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("password_empty", "string")));
            successFlag = false;
        }
        return successFlag;
    }


    /**
     * 验证两次输入的密码是否相同
     * @param password
     * @param confirmPassword
     * @return
     */
    public static boolean passwordIsEqualConfirmPassword (String password, String confirmPassword) {
        boolean successFlag = true;
        // The comparison is exact and case sensitive, so "Abc" and "abc" differ; password must be
        // non-null or equals throws.
        if (!password.equals (confirmPassword)) {
            // 两次密码不一致
            JToast.showToast (GlobalVarHelper.getMainActivityObject ().getString (MethodHelper.getResId ("password_no_equal", "string")));
            successFlag = false;
        }
        return successFlag;
    }

    /**
     * 获取当前操作系统的语言
     * @return
     */
    public static String getCurrentOSLanguage() {
        String backendLanguageIdentify = "";
        // Maps the device language to the backend's tag: "en" stays "en", "zh" becomes "cn", "ja"
        // becomes "jp"; any other language, such as "fr", yields the empty string, which callers
        // must handle.
        String localeLanguage = Locale.getDefault().getLanguage();
        if ("en".equals(localeLanguage)) {
            backendLanguageIdentify = "en";
        }else if ("zh".equals(localeLanguage)) {
            backendLanguageIdentify = "cn";
        } else if ("ja".equals(localeLanguage)) {
            backendLanguageIdentify = "jp";
        }
        return backendLanguageIdentify;
    }

    /**
     * 将指定的字符串转换成MD5格式
     * @param strSrc
     * @return
     */
    public static String MD5 (String strSrc) {
        // Lowercase hex digits indexed by a 4-bit value, so the result is always lowercase.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // getBytes() with no argument uses the platform default charset, so non-ASCII input is
            // hashed in that encoding.
            byte[] strTemp = strSrc.getBytes ();
            MessageDigest mdTemp = MessageDigest.getInstance ("MD5");
            mdTemp.update (strTemp);
            byte[] md = mdTemp.digest ();
            int j = md.length;
            // A 16-byte MD5 digest becomes 32 hex characters, two per byte.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The mask after the shift is needed because the byte is sign-extended to int; for
                // byte 0xA7 (-89) the high nibble gives 'a' and the low nibble gives '7', so "a7"
                // is emitted.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String (str);
        } catch (Exception e) {
            e.printStackTrace ();
        }

        // Reached only when hashing throws, for example when strSrc is null, so callers may
        // receive null.
        return null;
    }

    /**
     * 将一个JSON对象转换为字符串
     * @param userInfo
     * @return
     */
    public static String jsonToString (JSONObject userInfo) {
        // A null object gives the empty string rather than "null".
        String serializeStr = "";
        if (null != userInfo) {
            serializeStr = userInfo.toString ();
        }
        return serializeStr;
    }

    /**
     * 将一个JSON字符串转换为JSON对象
     * @param jsonString
     * @return
     */
    public static JSONObject stringToJson (String jsonString) throws JSONException {
        JSONObject json = null;
        // Empty input returns null instead of throwing; malformed non-empty text still throws
        // JSONException, and a null string throws from isEmpty().
        if (!jsonString.isEmpty ()) {
            json = new JSONObject (jsonString);
        }
        return json;
    }

    /**
     * 将一个ArrayList对象转换为字符串
     */
    @SuppressWarnings("unchecked")
    public static String arrayListToString (ArrayList arrayList) {
        JSONArray jsonArray = new JSONArray ();
        // A null or empty list produces "[]".
        if (null != arrayList && arrayList.size () > 0) {
            for (int i = 0; i < arrayList.size (); i++) {
                try {
                    // Each element keeps its index; a value JSONArray rejects is logged and
                    // skipped rather than ending the loop.
                    jsonArray.put (i, arrayList.get (i));
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }
        }
        return jsonArray.toString ();
    }

    /**
     * 将一个字符串转换为ArrayList对象
     */
    @SuppressWarnings("unchecked")
    public static ArrayList stringToArrayList (String string) {
        ArrayList arrayList = new ArrayList ();
        try {
            // Text that is not a JSON array is logged and an empty list is returned, the same
            // result as for "[]".
            JSONArray jsonArray = new JSONArray (string);
            if (null != jsonArray && jsonArray.length () > 0) {
                for (int i = 0; i < jsonArray.length (); i++) {
                    // Elements keep their JSON types, so nested arrays and objects stay JSONArray
                    // or JSONObject rather than being turned into lists or maps.
                    arrayList.add (i, jsonArray.get (i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return arrayList;
    }

    /**
     * 将JSON对象转换为HashMap对象
     * @param json
     * @return
     * @throws JSONException
     */
    public static HashMap<String, Object> jsonToHashMap (JSONObject json) throws JSONException {
        HashMap<String, Object> map = null;
        // A null object returns null, not an empty map.
        if (null != json) {
            Iterator<String> iterator;
            // Keys are first copied into a list, then read back in a second pass to fill the map.
            iterator = json.keys ();
            ArrayList<String> list = new ArrayList<String> ();
            while (iterator.hasNext ()) {
                list.add (iterator.next ());
            }
            map = new HashMap<String,Object> ();
            for (int i = 0; i < list.size (); i++) {
                // getString turns every value into text, so 5 becomes "5", a nested object becomes
                // its JSON text and a JSON null becomes "null".
                map.put (list.get (i), json.getString (list.get (i)));
            }
        }
        return map;

    }


    /***************************************************** 设备类信息 ***********************************************/
    /**
     * 获取设备的IMEI号信息
     * @param act
     * @return
     */
    public static String getIMEI (Activity act) {
        // Reads the device identifier straight from the telephony service; the result may be null,
        // also when the system withholds the identifier from the app.
        TelephonyManager tm = (TelephonyManager) act.getSystemService (Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId ();
        } catch (SecurityException e) {
            e.printStackTrace ();
            return null;
        }
    }

    /**
     * 获取设备的Android ID
     * @return
     */
    public static String getAndroidID () {
        // Uses the main activity's content resolver, so GlobalVarHelper must already hold that
        // activity.
        return Settings.Secure.getString(GlobalVarHelper.getMainActivityObject().getContentResolver(),  Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取当前应用的包名
     * @param act
     * @return
     */
    public static String getBundleId (Activity act) {
        return act.getPackageName ();
    }

    /**
     * 获取设备的型号
     * @return
     */
    public static String getDeviceModel () {
        return Build.MODEL;
    }

    /**
     * 获取设备的MAC地址
     * @param act
     * @return
     */
    public static String getMacAddress (Activity act) {
        String macAddress = "";
        // The service is looked up on the application context; when no Wi-Fi service exists the
        // empty string is returned.
        WifiManager wifi = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null){
            macAddress = wifi.getConnectionInfo().getMacAddress();
        }
        return macAddress;
    }


    /**
     * 获取当前版本的应用的versionCode
     * @return
     */
    public static String getVersionCode () {
        PackageManager packageManager = GlobalVarHelper.getMainActivityObject().getPackageManager ();
        PackageInfo packageInfo;
        String versionCode = "";
        try {
            packageInfo = packageManager.getPackageInfo (GlobalVarHelper.getMainActivityObject ().getPackageName (), 0);
            // versionCode is an int, made into text by concatenation; if the lookup fails the
            // empty string is returned.
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace ();
        }
        return versionCode;
    }

    /**
     * 获取当前版本的应用的versionName
     * @return
     */
    public static String getVersionName () {
        PackageManager packageManager = GlobalVarHelper.getMainActivityObject().getPackageManager ();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo (GlobalVarHelper.getMainActivityObject ().getPackageName (), 0);
            // versionName may itself be null when the manifest sets none; a lookup failure returns
            // the empty string.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace ();
        }
        return versionName;
    }

    /**
     * 获取Build版本号
     * @return
     */
    public static String getBuildVersion () {
        String buildVersion = "";
        // When DISPLAY already contains the incremental build string it is the fuller value and is
        // returned, otherwise INCREMENTAL alone is; DISPLAY "ABC.123" with INCREMENTAL "123" gives
        // "ABC.123".
        if (Build.DISPLAY.contains (Build.VERSION.INCREMENTAL)) {
            buildVersion = Build.DISPLAY;
        } else {
            buildVersion = Build.VERSION.INCREMENTAL;
        }
        return buildVersion;
    }

    /**
     * 获取系统的版本号
     * @return
     */
    public static String getOSVersion () {
        return Build.VERSION.RELEASE;
    }

    /**
     * 跳转到某一个网址
     * @param act
     * @param url
     */
    public static void openURL (Activity act, String url) {
        Intent intent = new Intent ();
        // The generic view action lets the system choose a handler for the URI; startActivity
        // throws if no installed app can handle it.
        intent.setAction (Intent.ACTION_VIEW);
        Uri content_url = Uri.parse (url);
        intent.setData (content_url);
        act.startActivity (intent);
    }

    /**
     * 获取设备的分辨率
     * @param act
     * @return
     */
    public static String getDeviceResolution (Activity act) {
        DisplayMetrics dm = new DisplayMetrics ();
        act.getWindowManager ().getDefaultDisplay ().getMetrics (dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // A 1080 by 1920 display is reported as "(1080 * 1920)".
        return "(" + width + " * " + height + ")";
    }

    /**
     * 获取设备的运营商信息
     * @param act
     * @return
     */
    public static String getCarrierInfo (Activity act) {
        TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService (Context.TELEPHONY_SERVICE);
        // Classifies the carrier by the first five digits of the subscriber ID; a null or withheld
        // ID or any prefix not listed falls back to the unknown label.
        String IMSI = null;
        try {
            IMSI = telephonyManager.getSubscriberId ();
        } catch (SecurityException e) {
            e.printStackTrace ();
        }
        String ProvidersName = "";
        if (IMSI == null || "" == IMSI)
            ProvidersName = "未知";
        else if (IMSI.startsWith ("46000") || IMSI.startsWith ("46002")|| IMSI.startsWith ("46007")) {
            ProvidersName = "中国移动";
        } else if (IMSI.startsWith ("46001")) {
            ProvidersName = "中国联通";
        } else if (IMSI.startsWith ("46003") || IMSI.startsWith ("46011")) {
            ProvidersName = "中国电信";
        } else {
            ProvidersName = "未知";
        }
        return ProvidersName;
    }

    /***************************************************** 通用工具 ***********************************************/
    // 判断是否为数字
    public static boolean isNumeric (String s) {
        // Scans from the last character to the first; the empty string returns true because the
        // loop never runs, and Character.isDigit also accepts non-ASCII digits.
        int i = s.length ();
        while (--i >= 0) {
            if (!Character.isDigit (s.charAt (i))) {
                return false;
            }
        }
        return true;
    }

    // 判断当前应用是否在后台
    public static boolean isBackground () {
        boolean isInBackground = false;
        // 获取activity管理者对象
        ActivityManager activityManager = (ActivityManager)GlobalVarHelper.getMainActivityObject().getSystemService (Context.ACTIVITY_SERVICE);
        // Searches the running processes for one named like the package; if none matches, the
        // method reports foreground.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses ();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // 找到当前应用的进程
            if (appProcess.processName.equals (GlobalVarHelper.getMainActivityObject().getPackageName ())) {
                // Only IMPORTANCE_BACKGROUND counts as background; any other importance level is
                // treated as foreground.
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) { //后台
                    isInBackground = true;
                    Log.i ("后台", appProcess.processName);
                } else {
                    Log.i ("前台", appProcess.processName); //前台
                }
                break;
            }
        }

        return isInBackground;
    }

    // 键盘隐藏
    public static void hideSoftInput (View view) {
        //关闭键盘
        Activity sdkContainer = GlobalVarHelper.getSdkContainer ();
        // The SDK container activity, not the main activity, supplies the input method service, so
        // that container must be set first.
        InputMethodManager imm = (InputMethodManager) sdkContainer.getSystemService (Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is taking input, so the hide
        // request is skipped when the keyboard is not in use.
        boolean isOpen=imm.isActive ();
        //隐藏软键盘
        if (isOpen) {
            imm.hideSoftInputFromWindow (view.getWindowToken (), 0); //隐藏键盘
        }
    }


    /***************************************************** 配置信息 ***********************************************/
    /**
     * 将数据保存到配置文件中
     * @param key
     * @param value
     */
    public static void saveSetting (String key, String value) {
        // 判断主Activity是否存在
        if (null != GlobalVarHelper.getMainActivityObject ()) {
            // Each key gets its own preferences file named after the key, holding that single
            // entry; commit writes synchronously, and with no main activity the value is dropped.
            SharedPreferences sp = GlobalVarHelper.getMainActivityObject ().getBaseContext().getSharedPreferences (key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString (key, value);
            editor.commit ();
        }
    }

    /**
     * 从配置文件中获取一个数据
     * @param key
     * @return
     */
    public static String getSetting (String key) {
        String value = "";
        if (null != GlobalVarHelper.getMainActivityObject ()) {
            SharedPreferences sp = GlobalVarHelper.getMainActivityObject ().getBaseContext().getSharedPreferences (key, Context.MODE_PRIVATE);
            // Reads from the same per-key file saveSetting writes; a missing key or a missing
            // activity gives the empty string.
            value = sp.getString (key, "");
        }
        return value;
    }

    /**
     * 获取设备的API级别
     * @return
     */
    public static int getApiLevel () {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备宽
     * @return
     */
    public static int getDeviceScreenWidth () {
        DisplayMetrics metric = new DisplayMetrics();
        GlobalVarHelper.getMainActivityObject().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 获取设备高
     * @return
     */
    public static int getDeviceScreenHeight () {
        DisplayMetrics metric = new DisplayMetrics();
        GlobalVarHelper.getMainActivityObject().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * Returns the screen density in dots per inch, such as 480, from the main activity's default
     * display.
     */
    public static int getDeviceScreenDpi () {
        DisplayMetrics metric = new DisplayMetrics();
        GlobalVarHelper.getMainActivityObject().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.densityDpi;
    }

    // 获取当前应用的包名
    public static String getPackageName () {
        return GlobalVarHelper.getMainActivityObject().getPackageName ();
    }

    // 获取资源
    public static int getResId (String resName, String resType) {
        // Looks up a resource by name and type in the host package; an unknown name returns 0, and
        // passing 0 on to getString in the verifiers makes it throw.
        return GlobalVarHelper.getMainActivityObject().getResources ().getIdentifier (resName, resType, MethodHelper.getPackageName ());
    }

    /**
     * 验证是否合法的手机号
     * @param phoneNumber
     * @return
     */
    public static boolean verifyPhoneNumberRegex (String phoneNumber) {
        // 手机号固定长度是11位
        return Pattern.compile (SDKConfigs.REGEX_PHONE_NUMBER).matcher (phoneNumber).matches ();
    }

    /**
     * 通过Key获取在AndroidManifest中设置的Meta-Data的数据
     * 没有Meta-Data时返回空字符串
     */
    public static String getMetaDataValueByKey (String key) {
        // appInfo stays null when there is no main activity or the package lookup fails, and the
        // empty string is then returned.
        ApplicationInfo appInfo = null;
        try {
            Activity mainActivity = GlobalVarHelper.getMainActivityObject ();
            if (null != mainActivity) {
                appInfo = mainActivity.getPackageManager().getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace ();
        }
        String dataStr = "";
        if (appInfo != null && appInfo.metaData != null) {
            dataStr = appInfo.metaData.getString (key);
            if (dataStr == null) {
                // getString yields null for a value stored as a number, so the integer is tried
                // next; a key that is absent altogether returns the empty string.
                dataStr = appInfo.metaData.containsKey (key) ? "" + appInfo.metaData.getInt(key) : "";
            }
        }
        return dataStr;
    }
}
