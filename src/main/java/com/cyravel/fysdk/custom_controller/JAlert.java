/*
 * Shows the SDK's blocking system dialogs: a network-retry prompt, a plain confirmation, an
 * exit-game prompt and a clear-local-data prompt. Each public method first hides the loading mask,
 * then posts to the current top activity's UI thread, where it builds a non-cancelable AlertDialog
 * with a localized title and a single button. All four share the static IS_SHOW_ALERT flag. A
 * dialog is shown only while the flag is false; showing sets it to true, and only that dialog's
 * button resets it. Any further request of any kind made while a dialog is open is therefore
 * silently dropped.
 */
package com.cyravel.fysdk.custom_controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyravel.fysdk.listener.HttpRequestCallbackListener;
import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.network.NetworkerHelper;
import com.cyravel.fysdk.ui.FloatWindow;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.ActivityHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.HeartbeatHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:
 * 此类负责创建SDK要使用的系统弹框
 */

public class JAlert {
    //判断是否要显示弹框
     private static boolean IS_SHOW_ALERT  = false;


    /**
     * 显示弹出重试框
     */
    public static void showRetryAlert() {
        //隐藏加载提示蒙版
        JLoadingMask.hideLoadingMask();
        //重连系统提示
        ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
            // Runs on the UI thread because AlertDialog must be built and shown there. The top
            // activity is fetched again here and for every string, rather than captured when the
            // call was made.
            @Override
            public void run() {
                //重连系统提示
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityHelper.getCurrentTopActivity());
                //禁用系统弹框响应的取消事件
                alert.setCancelable(false);
                // Title and button texts are resolved by resource name through
                // MethodHelper.getResId rather than through generated R constants.
                alert.setTitle(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("tip", "string")));
                alert.setMessage(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("network_error", "string")));
                alert.setPositiveButton(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("retry", "string")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.showLog("重试");
                        //因此分支已经执行，为关闭弹框标识isShowAlert恢复初值false
                        IS_SHOW_ALERT = false;
                        //再次发送请求
                        Map requestInfo = GlobalVarHelper.getCurrentRequestInfo();
                        // Replays the last request recorded in GlobalVarHelper. The map must hold
                        // all five keys with these types: a wrong type throws ClassCastException,
                        // and a missing requestUrlType throws NullPointerException when unboxed to
                        // int. Neither exception is caught here.
                        String url = (String)requestInfo.get("requestUrl");
                        JSONObject data = (JSONObject) requestInfo.get("requestData");
                        String eventName = (String)requestInfo.get("requestEventName");
                        int paramUrlType = (Integer)requestInfo.get("requestUrlType");
                        HttpRequestCallbackListener listener = (HttpRequestCallbackListener)requestInfo.get("requestListener");
                        // The flag is already reset, so if sendPostRequest throws JSONException
                        // the exception is only printed and this dialog does not come back.
                        try {
                            NetworkerHelper.sendPostRequest(url, data, eventName, paramUrlType, listener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //防止多次弹框
                if (!IS_SHOW_ALERT) {
                    // The flag is set on the UI thread right before show, so a second post that
                    // arrives while this dialog is open cannot stack another dialog on top.
                    IS_SHOW_ALERT = true;
                    //执行显示弹框操作
                    alert.show();
                }
            }
        });

    }

    /**
     * 显示确认框
     * @param msgString—— 提示信息
     * msg为无格式字符串
     */
    public static void showConfirmAlert(final String msgString){
        //隐藏加载提示蒙版
        JLoadingMask.hideLoadingMask();
        ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityHelper.getCurrentTopActivity());
                //禁用系统弹框响应的取消事件
                alert.setCancelable(false);
                alert.setTitle(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("tip", "string")));
                alert.setMessage(msgString);
                // The only button just clears IS_SHOW_ALERT. The dialog dismisses itself on click,
                // and the caller gets no callback for the tap.
                alert.setNegativeButton(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("confirm", "string")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.showLog("确认");
                        //因此分支已经执行，为关闭弹框标识isShowAlert恢复初值false
                        IS_SHOW_ALERT = false;
                    }
                });
                //防止多次弹框
                if (!IS_SHOW_ALERT) {
                    IS_SHOW_ALERT = true;
                    //执行显示弹框操作
                    alert.show();
                }
            }
        });
    }

    /**
     * 显示退出游戏弹框
     * @param msgString—— 提示信息
     * msg为无格式字符串
     */
    public static void showExitAlert(final String msgString){
        //隐藏加载提示蒙版
        JLoadingMask.hideLoadingMask();
        //退出游戏的系统提示
        ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityHelper.getCurrentTopActivity());
                //禁用系统弹框响应的取消事件
                alert.setCancelable(false);
                alert.setTitle(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("tip", "string")));
                alert.setMessage(msgString);
                alert.setNegativeButton(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("exit_game", "string")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This handler ends the session only. No activity is finished and the
                        // process keeps running, unlike in the clear-data dialog below.
                        LogHelper.showLog("退出游戏");
                        //因此分支已经执行，为关闭弹框标识isShowAlert恢复初值false
                        IS_SHOW_ALERT = false;
                        //设置用户登录标识值为false
                        UserHelper.setIsLogined(false);
                        //停止心跳监听
                        HeartbeatHelper.stopHeartbeat();
                        //隐藏浮点按钮
                        FloatWindow.sharedInstance().hideFloatWindow();
                        //登出成功
                        HashMap<String, Object> response = new HashMap<>();
                        // The logout report always carries code "0" as a String and a fixed
                        // message. The listener is optional: when none is registered, the local
                        // logout steps above still run but nobody is told.
                        response.put("code", "0");
                        response.put("msg", "Logout success!");
                        OnLoginkListener onLoginkListener = GlobalVarHelper.getOnLoginListener();
                        if (onLoginkListener != null){
                            onLoginkListener.fySdkLogoutSuccess(response);
                        }
                    }
                });
                //防止多次弹框
                if (!IS_SHOW_ALERT) {
                    IS_SHOW_ALERT = true;
                    //执行显示弹框操作
                    alert.show();
                }
            }
        });
    }

    /**
     * 显示清除本地数据并退出游戏的弹框
     * @param msgString—— 提示信息
     * msg为无格式字符串
     */
    public static void showClearLocalUserInfoAlert(final String msgString){
        //隐藏加载提示蒙版
        JLoadingMask.hideLoadingMask();
        ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityHelper.getCurrentTopActivity());
                //禁用系统弹框响应的取消事件
                alert.setCancelable(false);
                alert.setTitle(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("tip", "string")));
                alert.setMessage(msgString);
                alert.setNegativeButton(ActivityHelper.getCurrentTopActivity().getString(MethodHelper.getResId("confirm", "string")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.showLog("清除本地数据");
                        //因此分支已经执行，为关闭弹框标识isShowAlert恢复初值false
                        IS_SHOW_ALERT = false;
                        // Clearing, finishing and exiting share one try block. If
                        // clearLocalUserInfo throws JSONException, the exception is only printed
                        // and the app neither finishes nor exits, leaving the dialog closed and
                        // the user still in the app.
                        try {
                            //清除本地用户信息
                            UserHelper.clearLocalUserInfo();
                            //关闭应用
                            ActivityHelper.getCurrentTopActivity().finish();
                            // finish() only schedules the activity's teardown, and System.exit(0)
                            // then stops the process and never returns.
                            System.exit(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //防止多次弹框
                if (!IS_SHOW_ALERT) {
                    IS_SHOW_ALERT = true;
                    //执行显示弹框操作
                    alert.show();
                }
            }
        });
    }
}
