package com.cyravel.fysdk.listener;

import java.util.HashMap;

//获取服务器配置的返回接口
public interface OnGetServerConfigListener extends HttpRequestCallbackListener {

    //获取服务器配置参数，结果返回正常
    void fySdkGetServerConfigSuccess(HashMap<String,Object> serverConfig);

    //获取服务器配置参数，结果返回异常
    void fySdkGetServerConfigFail(HashMap<String,Object> respError);
}
