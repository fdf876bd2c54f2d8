/*
 * Stand-in for the SwiftPass (WFT) pay plugin's PayPlugin, which no registry serves. unifiedH5Pay
 * opens PayPageActivity for a result (request code REQUEST_CODE), carrying the request's token,
 * trade type and scheme URI as the EXTRA_* extras; the page's answer comes back to the calling
 * activity's onActivityResult.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    public static final int REQUEST_CODE = 8001;
    public static final String EXTRA_TOKEN_ID = "token_id";
    public static final String EXTRA_TRADE_TYPE = "trade_type";
    public static final String EXTRA_SCHEME_URI = "scheme_uri";

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        System.out.println("PayPlugin.unifiedH5Pay tokenId=" + msg.getTokenId() + " tradeType=" + msg.getTradeType()
                + " schemeUri=" + msg.getSchemeUri());
        Intent intent = new Intent(activity, PayPageActivity.class);
        intent.putExtra(EXTRA_TOKEN_ID, msg.getTokenId());
        intent.putExtra(EXTRA_TRADE_TYPE, msg.getTradeType());
        intent.putExtra(EXTRA_SCHEME_URI, msg.getSchemeUri());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
