package com.cyravel.fysdk.listener;

import java.util.HashMap;

//获取服务器列表的返回接口
public interface OnGetServerListListener extends HttpRequestCallbackListener {

    //获取服务器列表，返回正常
    void fySdkGetServerListSuccess(HashMap<String,Object> respServerList);
    //获取服务器列表，返回非正常
    void fySdkGetServerListFail(HashMap<String,Object> param);
}
