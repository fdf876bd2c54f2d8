/*
 * Stand-in for the SwiftPass (WFT) pay plugin's pay page, which no registry serves. There is no
 * payment service here, so the page never takes payment: on create it answers unpaid, with
 * RESULT_CANCELED and an Intent whose "resultCode" extra is "fail", and finishes. Only a test can
 * deliver a paid ("success") result, by handing its own result Intent to the caller.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayPageActivity extends Activity {

    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String RESULT_FAIL = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        System.out.println("PayPageActivity: no payment service, answering unpaid for tokenId="
                + request.getStringExtra(PayPlugin.EXTRA_TOKEN_ID) + " tradeType="
                + request.getStringExtra(PayPlugin.EXTRA_TRADE_TYPE));
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_CODE, RESULT_FAIL);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
