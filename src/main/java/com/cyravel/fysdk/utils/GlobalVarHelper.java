/*
 * Process-wide store of SDK configuration and session state, kept in static fields with a plain
 * setter and getter per value and no validation or locking. Other helpers communicate through it:
 * LogHelper reads the log switch, DeviceHelper reads the main Activity, and HeartbeatHelper reads
 * the request lock. Every field starts as an empty string, false or null and keeps that until its
 * setter runs, so readers of the collections, listeners and Activities must handle null. Setters
 * keep the reference passed in rather than a copy.
 */
package com.cyravel.fysdk.utils;

import android.app.Activity;
import android.widget.ListPopupWindow;

import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.listener.OnPayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalVarHelper {
	/**
	 * Read by DeviceHelper only once, when that class loads, and used by getTopContainer whenever
	 * no SDK container is set.
	 */
	private static Activity mainActivity = null;
	private static Activity sdkContainer = null;
	private static Activity topContainer = null;
	private static Activity payLoadingActivity = null;
	/**
	 * Checked by LogHelper.showLog on every call; while it is false, nothing is written to logcat.
	 */
	private static boolean IS_OPEN_LOG_OUTPUT = false;
	private static boolean IS_DEBUG = false;
	private static String CP_ID = "";//开发者应用ID
    private static String CP_KEY = "";//开发者应用密钥
    private static String GOOGLE_PUBLIC_KEY = "";//谷歌支付公钥
    private static ArrayList GOOGLE_PRODUCTS = null;//谷歌支付商品列表
    private static String CHANNEL_ID = "";//渠道ID
    private static String PAY_PLUGIN_TYPE = "";//支付插件类型
    private static Map CURRENT_REQUEST_INFO = null;//当前请求的请求数据
    /**
     * While true, the HeartbeatHelper timer task skips its request on each tick. The value stays
     * until setRequestLock changes it.
     */
    private static boolean REQUEST_LOCK = false;//请求锁
    private static OnLoginkListener ON_LOGIN_LISTENER = null;//用户登录监听器
    private static Map CALLBACK_INFO = null;//回调信息
    private static ListPopupWindow HISTORY_ACCOUNT_LIST_POPUP_WINDOW = null;//历史账户列表弹窗
    private static boolean IS_USER_CENTER_ACTION = false;//是否为用户中心操作
    private static HashMap PAY_INFO = null;//支付信息
    private static OnPayListener ON_PAY_LISTENER = null;// 支付监听器
    
    
    public static void setIsOpenLogOutput(boolean isOpen) {
        GlobalVarHelper.IS_OPEN_LOG_OUTPUT = isOpen;
    }
    public static boolean getIsOpenLogOutput() {
        return GlobalVarHelper.IS_OPEN_LOG_OUTPUT;
    }


    /**
     * 设置是否是开发模式
     * @param is_debug
     */
    public static void setDevelopMode (boolean is_debug)   {
        IS_DEBUG = is_debug;
    }

    public static boolean getDevelopMode () {
        return IS_DEBUG;
    }

    /**
     * 设置开发者ID
     * @param cp_id
     */
    public static void setCpId (String cp_id) {
        CP_ID = cp_id;
    }
    public static String getCpId () {
        return CP_ID;
    }

    /**
     * 开发者key
     * @param cp_key
     */
    public static void setCpKey (String cp_key) {
        CP_KEY = cp_key;
    }
    public static String getCpKey () {
        return CP_KEY;
    }

    /**
     * FySDK的容器
     * @param container
     */
    public static void setSdkContainer (Activity container) {
        // Null is accepted and makes getTopContainer fall back to the main Activity.
        sdkContainer = container;
    }
    public static Activity getSdkContainer () {
        return sdkContainer;
    }
  
    /**
     * main activity object
     * @param main_activity
     */
    public static void setMainActivityObject (Activity main_activity) {
        mainActivity = main_activity;
    }
    public static Activity getMainActivityObject () {
        return mainActivity;
    }

    /**
     * 谷歌公钥
     * @param google_public_key
     */
    public static void setGooglePublicKey (String google_public_key) {
        GOOGLE_PUBLIC_KEY = google_public_key;
    }
    public static String getGooglePublicKey () {
        return GOOGLE_PUBLIC_KEY;
    }
    /**
     * 谷歌商品列表
     * @param google_products
     */
    public static void setGoogleProducts (ArrayList<String> google_products) {
        // The caller's list object itself is kept, so later changes to it are visible through
        // getGoogleProducts.
        GOOGLE_PRODUCTS = google_products;
    }
    public static ArrayList<String> getGoogleProducts () {
        return GOOGLE_PRODUCTS;
    }

    /**
     * 渠道ID
     * @param channel_id
     */
    public static void setChannelId (String channel_id) {
        CHANNEL_ID = channel_id;
    }
    public static String getChannelId () {
        return CHANNEL_ID;
    }

    /**
     * 支付插件类型
     * @param pay_plugin_type
     */
    public static void setPayPluginType (String pay_plugin_type) {
        PAY_PLUGIN_TYPE = pay_plugin_type;
    }
    public static String getPayPluginType () {
        return PAY_PLUGIN_TYPE;
    }

    /**
     * Raw Map type: key and value types are not checked here, so readers must cast what they take
     * out.
     */
    public static void setCurrentRequestInfo (Map current_request_info) {
        CURRENT_REQUEST_INFO = current_request_info;
    }
    public static Map getCurrentRequestInfo () {
        return CURRENT_REQUEST_INFO;
    }
    public static void setRequestLock (boolean request_lock) {
        REQUEST_LOCK = request_lock;
    }
    public static boolean getRequestLock () {
        return REQUEST_LOCK;
    }

    /**
     * 用户登录监听器
     * @param on_login_listener
     */
    public static void setOnLoginListener (OnLoginkListener on_login_listener) {
        // Only one login listener is held; setting another replaces the previous one, and null
        // clears it.
        ON_LOGIN_LISTENER = on_login_listener;
    }
    public static OnLoginkListener getOnLoginListener () {
        return ON_LOGIN_LISTENER;
    }
    public static void setCallbackInfo (Map callback_info) {
        CALLBACK_INFO = callback_info;
    }
    public static Map getCallbackInfo () {
        return CALLBACK_INFO;
    }
    public static void setHistoryAccountListPopupWindow (ListPopupWindow hap) {
        HISTORY_ACCOUNT_LIST_POPUP_WINDOW = hap;
    }
    public static ListPopupWindow getHistoryAccountListPopupWindow () {
        return HISTORY_ACCOUNT_LIST_POPUP_WINDOW;
    }
    public static void setIsUserCenterAction (boolean is) {
        IS_USER_CENTER_ACTION = is;
    }
    public static boolean getIsUserCenterAction () {
        return IS_USER_CENTER_ACTION;
    }
    /**
     * 优先返回SDK容器，没有则返回主Activity
     */
    public static Activity getTopContainer () {
        // Recomputed on every call, with the result kept in topContainer. The SDK container wins
        // when set; after setSdkContainer(null) the main Activity is returned, and null is
        // returned when neither is set.
        topContainer = GlobalVarHelper.getSdkContainer();
        if (topContainer == null)
            topContainer = GlobalVarHelper.getMainActivityObject();
        return topContainer;
    }
    /**
     * 支付信息
     * @param pay_info
     */
    public static void setPayInfo (HashMap pay_info) {
        PAY_INFO = pay_info;
    }
    public static HashMap getPayInfo () {
        return PAY_INFO;
    }
    /**
     * As with the login listener, a single pay listener is held and each call replaces it.
     */
    public static void setPayListener (OnPayListener on_pay_listener) {
        ON_PAY_LISTENER = on_pay_listener;
    }
    public static OnPayListener getPayListener () {
        return ON_PAY_LISTENER;
    }
    public static void setPayLoadingActivity (Activity load_container) {
        payLoadingActivity = load_container;
    }
    public static Activity getPayLoadingActivity () {
        return payLoadingActivity;
    }
}
