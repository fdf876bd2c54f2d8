package com.cyravel.fysdk.listener;

import java.util.HashMap;

//产品信息的返回接口
public interface OnCheckProductInfoListener extends HttpRequestCallbackListener {

    //产品信息返回正常
    void fySdkCheckProductInfoSuccess(HashMap<String,Object> productInfo);

    //产品信息接口请求失败
    void fySdkCheckProductInfoFail(HashMap<String,Object> respError);
}
