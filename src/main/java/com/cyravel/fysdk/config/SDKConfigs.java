/*
 * Gathers the SDK's fixed settings as static final fields of one class with no methods: two base
 * domains, relative URL paths, event names, SharedPreferences keys, payment codes and numeric
 * limits. Request constants mostly come in pairs: an event name whose string is identical to its
 * own field name, and a path under a versioned prefix such as /user/v1/ or /config/v2/. Payment
 * outcome codes are strings between 1001 and 1011, while BILLING_RESPONSE_RESULT_OK is the int 0,
 * so the two families cannot be compared with one another directly. REGEX_PHONE_NUMBER accepts
 * exactly eleven digits that begin with 1 followed by a digit from 3 to 9: 13812345678 matches,
 * while 12812345678 and 1381234567 do not.
 */
package com.cyravel.fysdk.config;

/**
 * Describe:
 * SDK配置
 */

public class SDKConfigs {

    /**
     * Debug base address, using plain HTTP with an explicit port, while the release value uses
     * HTTPS on its default port. Neither value ends with a slash, and every path constant in this
     * class both starts and ends with one. Plain string concatenation of a domain and a path
     * therefore gives exactly one separator, for example the debug host followed by
     * /user/v1/login/. A trailing slash added here would produce a double slash in every joined
     * URL.
     */
    public static final String DOMAIN_NAME_DEBUG = "http://203.0.113.10:8201";

    /**
     * Release base address. It keeps the same no-trailing-slash rule as the debug value, so the
     * same relative paths can be appended to either one unchanged. This class only stores both
     * strings, so editing one affects only code that reads that specific field.
     */
    public static final String DOMAIN_NAME_RELEASE = "https://sdk-center.example";

    /**
     * A fixed two-letter value. This field, like every field here, is a static final String or
     * primitive with a literal initializer, so Java treats it as a compile-time constant and
     * copies the value into each class that reads it. A changed value therefore reaches callers
     * only once they are recompiled too. The same holds for the URL type flags just below, whose
     * values 1, -1 and 0 are distinct ints, not a boolean.
     */
    public static final String LANGUAGE = "cn";

    /**
     * 显式URL
     */
    public static final int URL_TYPE_EXPLICIT = 1;

    /**
     * 弱显式URL
     */
    public static final int URL_TYPE_WEAK_EXPLICIT = -1;

    /**
     * 隐式URL
     */
    public static final int URL_TYPE_IMPLICIT = 0;

    //<editor-fold desc='通用常量配置'>
    /**
     * 历史账户列表最大数量
     */
    public static final int HISTORY_ACCOUNT_MAX_NUMBER = 3;

    /**
     * 发送验证码间隔
     */
    public static final int SEND_VERIFICATIONCODE_INTERVAL = 30;

    /**
     * 是否自动登录标识值SharedPreference Key
     */
    public static final String SDK_CONFIG_IS_AUTO_LOGIN = "SDK_CONFIG_IS_AUTOLOGIN";

    /**
     * 是否保存密码标识值SharedPreference Key
     */
    public static final String SDK_CONFIG_IS_REMEMBER_PASSWORD = "SDK_CONFIG_IS_REMEMBER_PASSWORD";

    /**
     * 历史账户列表信息SharedPreference Key
     */
    public static final String HISTORY_ACCOUNTS_INFO = "HISTORY_ACCOUNTS_INFO";

    /**
     * 自动登录等待间隔
     */
    public static final int AUTO_LOGIN_WAITING_INTERVAL = 3000;

    /**
     * 用户信息key
     */
    public static final String USER_INFO = "USER_INFO";
    //</editor-fold>

    //<editor-fold desc="网络请求常用常量">
    /**
     * 请求响应码
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * 网络请求超时时间
     */
    public static final int NETWORK_REQUEST_TIMEOUT_INTERVAL = 30;
    //</editor-fold>

    //<editor-fold desc="心跳模块网络请求常用常量">
    /**
     * 用户心跳事件
     */
    public static final String USER_HEARTBEAT_EVENT = "USER_HEARTBEAT_EVENT";

    /**
     * 用户心跳URL
     */
    public static final String USER_HEARTBEAT_URL = "/user/v1/beat/";

    /**
     * 心跳间隔
     */
    public static final int HEARTBEAT_INTERVAL = 180;
    //</editor-fold>

    //<editor-fold desc="登录模块网络请求常用常量">
    /**
     * 用户登录事件
     */
    public static final String USER_LOGIN_EVENT = "USER_LOGIN_EVENT";

    /**
     * 用户登录URL
     */
    public static final String USER_LOGIN_URL = "/user/v1/login/";
    //</editor-fold>

    //<editor-fold desc="注册模块网络请求常用常量">
    /**
     * 发送邮箱验证码事件
     */
    public static final String USER_EMAIL_CODE_SEND_EVENT = "USER_EMAIL_CODE_SEND_EVENT";

    /**
     * 发送邮箱验证码URL
     */
    public static final String USER_EMAIL_CODE_SEND_URL = "/user/v1/email/code/send/";

    /**
     * 检查账号手机邮箱是否绑定事件
     */
    public static final String USER_CHECK_ACCOUNT_IS_BINDING_EVENT = "USER_CHECK_ACCOUNT_IS_BINDING_EVENT";

    /**
     * 检查账号/手机号/邮箱是否绑定URL
     */
    public static final String USER_CHECK_ACCOUNT_IS_BINDING_URL = "/user/v1/check/account/";

    /**
     * 快速注册事件
     */
    public static final String USER_TOURIST_LOGIN_EVENT = "USER_TOURIST_LOGIN_EVENT";

    /**
     * 快速注册URL
     */
    public static final String USER_TOURIST_LOGIN_URL = "/user/v1/register/quick/";

    /**
     * 手机号注册事件
     */
    public static final String USER_REGISTER_PHONE_EVENT = "USER_REGISTER_PHONE_EVENT";

    /**
     * 手机号注册URL
     */
    public static final String USER_REGISTER_PHONE_URL = "/user/v1/register/tel/";

    /**
     * 邮箱注册事件
     */
    public static final String USER_REGISTER_EMAIL_EVENT = "USER_REGISTER_EMAIL_EVENT";

    /**
     * 邮箱注册URL
     */
    public static final String USER_REGISTER_EMAIL_URL = "/user/v1/register/email/";

    /**
     * 用户名注册事件
     */
    public static final String USER_REGISTER_USERNAME_EVENT = "USER_REGISTER_USERNAME_EVENT";

    /**
     * 用户名注册URL
     */
    public static final String USER_REGISTER_USERNAME_URL = "/user/v1/register/account/";

    /**
     * 绑定账号——绑定邮箱事件
     */
    public static final String USER_BINDING_ACCOUNT_EMAIL_EVENT = "USER_BINDING_ACCOUNT_EMAIL_EVENT";

    /**
     * 绑定账号——绑定邮箱URL
     */
    public static final String USER_BINDING_ACCOUNT_EMAIL_URL = "/user/v1/binding/email/";

    /**
     * 绑定账号——绑定手机号事件
     */
    public static final String USER_BINDING_ACCOUNT_PHONE_EVENT = "USER_BINDING_ACCOUNT_PHONE_EVENT";

    /**
     * 绑定账号——绑定手机号URL
     */
    public static final String USER_BINDING_ACCOUNT_PHONE_URL = "/user/v1/binding/tel/";

    /**
     * 修改绑定——修改绑定邮箱事件
     */
    public static final String USER_CHANGE_BINDING_EMAIL_EVENT = "USER_CHANGE_BINDING_EMAIL_EVENT";

    /**
     * 修改绑定——修改绑定邮箱URL
     */
    public static final String USER_CHANGE_BINDING_EMAIL_URL = "/user/v1/secret/email/";

    /**
     * 修改绑定——修改绑定手机号事件
     */
    public static final String USER_CHANGE_BINDING_PHONE_EVENT = "USER_CHANGE_BINDING_PHONE_EVENT";

    /**
     * 修改绑定——修改绑定手机号URL
     */
    public static final String USER_CHANGE_BINDING_PHONE_URL = "/user/v1/secret/tel/";

    /**
     * 重置密码——重置邮箱密码事件
     */
    public static final String USER_RESET_PASSWORD_EMAIL_EVENT = "USER_RESET_PASSWORD_EMAIL_EVENT";

    /**
     * 重置密码——重置邮箱密码URL
     */
    public static final String USER_RESET_PASSWORD_EMAIL_URL = "/user/v1/password/email/reset/";

    /**
     * 重置密码——重置手机密码事件
     */
    public static final String USER_RESET_PASSWORD_PHONE_EVENT = "USER_RESET_PASSWORD_PHONE_EVENT";

    /**
     * 重置密码——重置手机密码URL
     */
    public static final String USER_RESET_PASSWORD_PHONE_URL = "/user/v1/password/tel/reset/";

    /**
     * 登录模块手机号号码正则
     */
    public static final String REGEX_PHONE_NUMBER = "^1[3-9]\\d{9}$";
    //</editor-fold>

    //<editor-fold desc="支付模块网络请求常用常量">
    /**
     * 事件总线预下单事件
     */
    public static final String PAY_PREORDER_EVENT = "PAY_PREORDER_EVENT";

    /**
     * 预下单URL
     */
    public static final String PAY_PREORDER_URL = "/channels/v1/wft/token/";

    /**
     * 事件总线创建订单事件
     */
    public static final String PAY_CREATE_ORDER_EVENT = "PAY_CREATE_ORDER_EVENT";

    /**
     * 微付通支付类型-QQ钱包
     */
    public static final String WFT_PAY_TYPE_QQ = "qq";

    /**
     * 微付通支付类型-微信
     */
    public static final String WFT_PAY_TYPE_WECHAT = "wechat";

    /**
     * 微付通支付类型-支付宝
     */
    public static final String WFT_PAY_TYPE_ALI = "ali";

    /**
     * 微付通支付结果状态码-支付成功
     */
    public static final String PAY_STATE_CODE_WFT_PAY_SUCCESS = "1007";

    /**
     * 微付通支付结果状态码-支付失败
     */
    public static final String PAY_STATE_CODE_WFT_PAY_FAIL = "1006";

    /**
     * 支付插件初始化失败
     */
    public static final String PAY_STATE_CODE_INIT_FAIL = "1001";

    /**
     * 创建订单失败
     */
    public static final String PAY_STATE_CODE_CREATE_ORDER_FAIL = "1002";

    /**
     * 预下单失败
     */
    public static final String PAY_STATE_CODE_PREORDER_FAIL = "1010";

    /**
     * 用户还未登录
     */
    public static final String PAY_STATE_CODE_NOT_LOGINED = "1008";

    /**
     * 该type的商品不存在
     */
    public static final String PAY_STATE_CODE_SKU_ERROR = "1009";

    /**
     * 该支付类型不支持
     */
    public static final String PAY_STATE_CODE_UNKNOW_PAY_TYPE = "1011";

    /**
     * 系统支付状态码-成功
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * 事件总线创建订单URL
     */
    public static final String PAY_CREATE_ORDER_URL = "/pay/v1/order/create/";

    /**
     * 事件总线检查Google订单事件
     */
    public static final String PAY_CHECK_PRODUCT_EVENT = "PAY_CHECK_PRODUCT_EVENT";

    /**
     * 检查Google订单URL
     */
    public static final String PAY_CHECK_GOOGLE_ORDER_URL = "/channels/v1/google/order/verify/";

    /**
     * 检查Amazon订单URL
     */
    public static final String PAY_CHECK_AMAZON_ORDER_URL = "/channels/v1/amazon/order/verify/";

    /**
     * 支付方式——微付通
     */
    public static final String PAY_PLUGIN_TYPE_WFT = "WFT";

    /**
     * 支付方式——Google Play
     */
    public static final String PAY_PLUGIN_TYPE_GOOGLE = "GOOGLE";

    /**
     * 支付方式——Amazon
     */
    public static final String PAY_PLUGIN_TYPE_AMAZON = "AMAZON";
    //</editor-fold>

    //<editor-fold desc="其他模块网络请求常用常量">
    /**
     * 添加用户当前区服事件
     */
    public static final String OTHER_ADD_CURRENT_SERVERID_EVENT = "OTHER_ADD_CURRENT_SERVERID_EVENT";

    /**
     * 添加用户当前区服URL
     */
    public static final String OTHER_ADD_CURRENT_SERVERID_URL = "/server/v1/add/";

    /**
     * 获取服务器列表事件
     */
    public static final String OTHER_GET_SERVER_LIST_EVENT = "OTHER_GET_SERVER_LIST_EVENT";

    /**
     * 获取服务器列表URL
     */
    public static final String OTHER_GET_SERVER_LIST_URL = "/server/v1/all/";

    /**
     * 获取服务器配置信息事件
     */
    public static final String OTHER_GET_SERVER_CONFIG_EVENT = "OTHER_GET_SERVER_CONFIG_EVENT";

    /**
     * 获取服务器配置信息URL
     */
    public static final String OTHER_GET_SERVER_CONFIG_URL = "/config/v2/list/";

    /**
     * 获取公告事件
     */
    public static final String OTHER_NOTICE_EVENT = "OTHER_NOTICE_EVENT";

    /**
     * 获取公告URL
     */
    public static final String OTHER_NOTICE_URL = "/notification/v2/list/";

    /**
     * 打点上报事件
     */
    public static final String OTHER_REPORT_EVENT = "OTHER_REPORT_EVENT";

    /**
     * 打点上报URL
     */
    public static final String OTHER_REPORT_URL = "/report/v1/send/";

    /**
     * 检查工程版本号事件
     */
    public static final String OTHER_CHECK_BUNDLE_VERSION_EVENT = "OTHER_CHECK_BUNDLE_VERSION_EVENT";

    /**
     * 检查工程版本号URL
     */
    public static final String OTHER_CHECK_BUNDLE_VERSION_URL = "/version/v1/check/";
    //</editor-fold>

    //<editor-fold desc="继承网络请求常用常量">
    /**
     * 用户信息继承事件
     */
    public static final String USER_INHERIT_EVENT = "USER_INHERIT_EVENT";

    /**
     * 用户信息继承URL
     */
    public static final String USER_INHERIT_URL = "/user/v1/inherit/";

    //</editor-fold>

}
