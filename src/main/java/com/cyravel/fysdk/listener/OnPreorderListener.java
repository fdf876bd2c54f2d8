package com.cyravel.fysdk.listener;

import java.util.HashMap;

//游戏下订单的返回接口
public interface OnPreorderListener extends HttpRequestCallbackListener {

    //订单提交正常
    void fySdkPreorderSuccess(HashMap<String,Object> orderInfo);

    //订单提交出现异常
    void fySdkPreorderCreateFail(HashMap<String,Object> param);
}
