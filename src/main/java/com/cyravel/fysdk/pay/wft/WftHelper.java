/*
 * Runs a payment through two server requests and a payment plugin. wftPay checks login, opens
 * WftPayActivity as a loading screen, stores the listener and pay info in GlobalVarHelper, then
 * posts an order. The order listener joins six ids into an attach string and preorderOrder posts
 * it to get a token. The preorder listener passes that token to payByType, which starts
 * PayPlugin.unifiedH5Pay on the UI thread. Every step reads the shared pay info and listener from
 * GlobalVarHelper instead of taking them as parameters. Every failure hides the loading mask,
 * reports fySdkPayFail with its own code and finishes the registered loading activity.
 */
package com.cyravel.fysdk.pay.wft;

import android.app.Activity;
import android.content.Intent;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JLoadingMask;
import com.cyravel.fysdk.listener.OnOrderListener;
import com.cyravel.fysdk.listener.OnPayListener;
import com.cyravel.fysdk.listener.OnPreorderListener;
import com.cyravel.fysdk.network.NetworkerHelper;
import com.cyravel.fysdk.ui.WftPayActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; the two listener fields are single shared objects reused for every
 * payment.
 */
public class WftHelper {
    //WFT支付入口
    public static void wftPay(HashMap payInfoHash, OnPayListener payListener) {
        // The order request is sent only when a user is logged in; otherwise the caller's listener
        // gets code 1008 at once.
        if (UserHelper.getIsLogined()) {
            //启动支付加载Activity
            Intent startWftPayActivity = new Intent(GlobalVarHelper.getMainActivityObject(), WftPayActivity.class);
            // createFyPlatformOrder and every later callback read the listener and pay info back
            // from GlobalVarHelper, so both must be stored before it is called below.
            GlobalVarHelper.getMainActivityObject().startActivity(startWftPayActivity);

            //赋值
            GlobalVarHelper.setPayListener(payListener);
            //显示loading动画
            JLoadingMask.showLoadingMask();
            //赋值
            GlobalVarHelper.setPayInfo(payInfoHash);

            //创建平台订单
            createFyPlatformOrder();
        } else {
            LogHelper.showLog("未登录！");
            JLoadingMask.hideLoadingMask();
            //回调
            HashMap<String, Object> errorHash = new HashMap<String, Object>();
            // Code 1008 marks the not-logged-in case; the message is the pay_fail string resource,
            // the same text every failure code in this class uses.
            errorHash.put("code", SDKConfigs.PAY_STATE_CODE_NOT_LOGINED);
            errorHash.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("pay_fail", "string")));
            payListener.fySdkPayFail(errorHash);

            //跳出Activity
            Activity payLoadingActivity = GlobalVarHelper.getPayLoadingActivity();
            // There is nothing to close when GlobalVarHelper has no loading activity registered.
            if (payLoadingActivity != null) {
                payLoadingActivity.finish();
            }
        }
    }

    //创建平台订单
    private static void createFyPlatformOrder() {
        // Reads the pay info stored by wftPay; each value is cast to String, so a non-String entry
        // throws ClassCastException here.
        HashMap payInfoHash = GlobalVarHelper.getPayInfo();
        try {
            String sku = (String) payInfoHash.get("sku");
            String serverId = (String) payInfoHash.get("serverId");
            String gameOrderId = (String) payInfoHash.get("gameOrderId");
            String gameExtra = (String) payInfoHash.get("gameExtra");

            String pid = UserHelper.getUserPid();
            String token = UserHelper.getUserToken();

            JSONObject dataObject = new JSONObject();
            // The caller's sku is sent to the server under the key payId, together with the user's
            // pid and token.
            dataObject.put("payId", sku);
            dataObject.put("serverId", serverId);
            dataObject.put("gameOrderId", gameOrderId);
            dataObject.put("gameExtra", gameExtra);

            dataObject.put("pid", pid);
            dataObject.put("token", token);


            //发送请求
            NetworkerHelper.sendPostRequest(SDKConfigs.PAY_CREATE_ORDER_URL, dataObject, SDKConfigs.PAY_CREATE_ORDER_EVENT, SDKConfigs.URL_TYPE_WEAK_EXPLICIT, onOrderListener);
        } catch (JSONException e) {
            // On JSONException only the stack trace is printed: no request is sent and neither
            // order callback runs.
            e.printStackTrace();
        }
    }

    //创建订单响应，创建订单成功
    private static OnOrderListener onOrderListener = new OnOrderListener() {
        // On success this takes order_id from the server reply and the other ids from
        // GlobalVarHelper and the stored pay info, then starts the token request.
        @Override
        public void fySdkCreateSuccess(HashMap<String, Object> msg) {
            //获取支付信息
            HashMap payInfoHash = GlobalVarHelper.getPayInfo();

            String order_id = (String) msg.get("order_id");

            String cp_id = GlobalVarHelper.getCpId();
            String cp_channel_id = GlobalVarHelper.getChannelId();

            // pid falls back to an empty string if getUserPid throws JSONException, so the attach
            // string still has six fields.
            String pid = "";
            try {
                pid = UserHelper.getUserPid();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String serverId = (String) payInfoHash.get("serverId");
            String gameOrderId = (String) payInfoHash.get("gameOrderId");

            String goodName = (String) payInfoHash.get("goodName");
            String goodDesc = (String) payInfoHash.get("goodDesc");


            // The order of these six entries fixes each field's position in the attach string.
            ArrayList<Object> extData = new ArrayList<Object>();
            extData.add(order_id);
            extData.add(cp_id);
            extData.add(cp_channel_id);
            extData.add(pid);
            extData.add(serverId);
            extData.add(gameOrderId);

            //拼接后的透传数据
            String attach = "";


            // Joins the entries with commas and adds no comma after the last one. Order A1, cp 7,
            // channel 3, pid p9, server s1 and game order g2 give A1,7,3,p9,s1,g2. A null entry
            // becomes the text null through string concatenation.
            for (int i = 0; i < extData.size(); i++) {
                if (i == extData.size() - 1) {
                    attach += extData.get(i);
                } else {
                    attach += extData.get(i) + ",";
                }
            }

            LogHelper.showLog("拼接后的透传数据为：" + attach);
            try {
                // goodName and goodDesc come from the caller's stored pay info, not from the
                // server reply.
                preorderOrder(order_id, goodName, goodDesc, attach);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fySdkCreateFail(HashMap<String, Object> msg) {
            LogHelper.showLog("创建订单失败！");
            // Code 1002 marks a failed platform order. The code and message are written into the
            // server's own msg map before it goes to the game's listener, replacing any code or
            // msg keys it already held.
            JLoadingMask.hideLoadingMask();
            //回调
            msg.put("code", SDKConfigs.PAY_STATE_CODE_CREATE_ORDER_FAIL);
            msg.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("pay_fail", "string")));
            GlobalVarHelper.getPayListener().fySdkPayFail(msg);

            Activity payLoadingActivity = GlobalVarHelper.getPayLoadingActivity();
            if (payLoadingActivity != null) {
                payLoadingActivity.finish();
            }
        }
    };

    //WFT预下单
    private static void preorderOrder(String orderId, String good_name, String good_desc, String attach) throws JSONException {
        JSONObject dataObject = new JSONObject();
        dataObject.put("orderId", orderId);
        dataObject.put("goodName", good_name);
        dataObject.put("goodDesc", good_desc);
        dataObject.put("attach", attach);
        dataObject.put("bundleId", MethodHelper.getPackageName());
        // bundleId sends the app package name along with the order id and the attach string built
        // by the order listener.
        NetworkerHelper.sendPostRequest(SDKConfigs.PAY_PREORDER_URL, dataObject, SDKConfigs.PAY_PREORDER_EVENT, SDKConfigs.URL_TYPE_WEAK_EXPLICIT, onPreorderListener);
    }

    //预下单
    private static OnPreorderListener onPreorderListener = new OnPreorderListener() {
        // payType comes from the caller's stored pay info and token_id from the token reply; both
        // are passed on unchanged.
        @Override
        public void fySdkPreorderSuccess(HashMap<String, Object> data) {
            //支付类型
            String payType = (String) GlobalVarHelper.getPayInfo().get("payType");
            //token
            String tokenId = (String) data.get("token_id");

            //调用支付
            payByType(payType, tokenId);
        }

        @Override
        public void fySdkPreorderCreateFail(HashMap<String, Object> data) {
            // Code 1010 marks a failed token request; the rest follows the same steps as the order
            // failure path.
            LogHelper.showLog("预下单失败！");
            JLoadingMask.hideLoadingMask();
            //回调
            data.put("code", SDKConfigs.PAY_STATE_CODE_PREORDER_FAIL);
            data.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("pay_fail", "string")));
            GlobalVarHelper.getPayListener().fySdkPayFail(data);

            Activity payLoadingActivity = GlobalVarHelper.getPayLoadingActivity();
            if (payLoadingActivity != null) {
                payLoadingActivity.finish();
            }
        }
    };

    //WFT支付方式
    private static void payByType(String payType, String tokenId) {
        // Everything below, both the unknown-type failure and the plugin launch, runs on the main
        // activity's UI thread; payType and tokenId are captured by the Runnable.
        GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestMsg msg = new RequestMsg();
                msg.setTokenId(tokenId);

                // payType is matched exactly and case-sensitively against wechat, ali and qq. Each
                // selects a MainApplication trade type, and qq also sets a scheme URI on the
                // request.
                if (SDKConfigs.WFT_PAY_TYPE_WECHAT.equals(payType)) {
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                } else if (SDKConfigs.WFT_PAY_TYPE_ALI.equals(payType)) {
                    msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
                } else if (SDKConfigs.WFT_PAY_TYPE_QQ.equals(payType)) {
                    msg.setTradeType(MainApplication.PAY_QQ_WAP);
                    msg.setSchemeUri("payscheme://payResult:8888");
                } else {
                    // Any other payType, including null, reports code 1011 and returns before the
                    // plugin is called.
                    LogHelper.showLog("未知支付类型！");
                    JLoadingMask.hideLoadingMask();
                    //回调
                    HashMap<String, Object> errorHash = new HashMap<String, Object>();
                    errorHash.put("code", SDKConfigs.PAY_STATE_CODE_UNKNOW_PAY_TYPE);
                    errorHash.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("pay_fail", "string")));
                    GlobalVarHelper.getPayListener().fySdkPayFail(errorHash);

                    Activity payLoadingActivity = GlobalVarHelper.getPayLoadingActivity();
                    if (payLoadingActivity != null) {
                        payLoadingActivity.finish();
                    }
                    return;
                }

                LogHelper.showLog("启动支付页面！");

                // The plugin's host is the WftPayActivity registered in GlobalVarHelper, the
                // loading screen that wftPay opened.
                WftPayActivity activity = (WftPayActivity) GlobalVarHelper.getPayLoadingActivity();
                PayPlugin.unifiedH5Pay(activity, msg);
            }
        });
    }
}
