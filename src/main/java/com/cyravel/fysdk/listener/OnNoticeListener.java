package com.cyravel.fysdk.listener;

import java.util.HashMap;

//获取公告的返回接口
public interface OnNoticeListener extends HttpRequestCallbackListener {

    //获取公告，返回正常
    void fySdkGetNoticeSuccess(HashMap<String,Object> systemNotice);
    //获取公告，返回非正常
    void fySdkGetNoticeFail(HashMap<String,Object> param);
}
