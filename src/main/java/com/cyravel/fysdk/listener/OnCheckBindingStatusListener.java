package com.cyravel.fysdk.listener;

import java.util.HashMap;

//查询账户绑定状态的返回接口
public interface OnCheckBindingStatusListener extends HttpRequestCallbackListener {

    //用户已经绑定
    void fySdkBindingOK(HashMap<String,Object> param);

    //用户未绑定
    void fySdkBindingNO(HashMap<String,Object> param);
}
