package com.cyravel.fysdk.listener;

import java.util.HashMap;

//查询账户绑定状态的返回接口
public interface OnCheckBindingStatusListener extends HttpRequestCallbackListener {

    //手机号未被绑定，可以使用
    void fySdkBindingOK(HashMap<String,Object> param);

    //手机号已被绑定，返回服务器的提示信息
    void fySdkBindingNO(HashMap<String,Object> param);
}
