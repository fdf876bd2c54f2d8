/*
 * Login and logout callbacks, each split into success and failure, with results passed as
 * string-keyed maps.
 */
package com.cyravel.fysdk.listener;

import java.util.HashMap;

//登陆的返回接口
public interface OnLoginkListener extends HttpRequestCallbackListener {

    //登陆成功
    void fySdkLoginSuccess(HashMap<String,Object> userInfo);

    /**
     * Login failed; receives the error details as a map.
     */
    void fySdkLoginFail(HashMap<String,Object> respError);

    //注销登陆用户，SDK返回成功
    void fySdkLogoutSuccess(HashMap<String,Object> param);

    //注销登陆用户，SDK返回异常
    void fySdkLogoutFail(HashMap<String,Object> param);
}
