/*
 * Account binding callbacks: one for success, one for failure, each given a result map.
 */
package com.cyravel.fysdk.listener;

import java.util.HashMap;

//绑定账号的返回接口
public interface OnBindingListener extends HttpRequestCallbackListener {

    void fySdkBindingSuccess(HashMap<String,Object> param);

    void fySdkBindingFail(HashMap<String,Object> param);
}
