package com.cyravel.fysdk.listener;

import java.util.HashMap;

//支付信息返回接口
public interface OnPayListener extends HttpRequestCallbackListener {

    //支付成功
    void fySdkPaySuccess(HashMap<String,Object> paySuccess);

    //支付失败
    void fySdkPayFail(HashMap<String,Object> payError);
}
