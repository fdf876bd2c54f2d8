package com.cyravel.fysdk.listener;

//为总父类
//所有HTTP请求的返回接口,都可继承该接口
public interface HttpRequestCallbackListener {
}
