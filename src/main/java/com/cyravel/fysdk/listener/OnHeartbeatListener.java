package com.cyravel.fysdk.listener;

import java.util.HashMap;

//游戏心跳的返回接口
public interface OnHeartbeatListener extends HttpRequestCallbackListener {

    //发送心跳包，服务端正常接收
    void fySdkHeartbeatSuccess(HashMap<String,Object> param);

    //发送心跳包，服务端处理异常
    void fySdkHeartbeatFail(HashMap<String,Object> param);
}
