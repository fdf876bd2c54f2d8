package com.cyravel.fysdk.listener;

import java.util.HashMap;

//检查更新的返回接口
public interface OnCheckUpdateListener extends HttpRequestCallbackListener {

    //检查更新，返回正常
    void fySdkCheckUpdateSuccess(HashMap<String, Object> param);
    //检查更新，返回非正常
    void fySdkCheckUpdateFail(HashMap<String, Object> param);
}
