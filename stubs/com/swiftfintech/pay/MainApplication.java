/*
 * Stand-in for the SwiftPass (WFT) pay plugin's MainApplication, which no registry serves. Here it
 * only holds the trade-type names WftHelper puts on a RequestMsg; PayPlugin passes the chosen one
 * on to the pay page.
 */
package com.swiftfintech.pay;

public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wap";
    public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wap";
    public static final String PAY_QQ_WAP = "pay.qq.wap";
}
