package com.cyravel.fysdk.listener;

import java.util.HashMap;

//生成订单结果的返回接口
public interface OnOrderListener extends HttpRequestCallbackListener {

    //生成订单，返回正常
    void fySdkCreateSuccess(HashMap<String,Object> respOrderId);

    //生成订单，返回非正常
    void fySdkCreateFail(HashMap<String,Object> respError);
}
