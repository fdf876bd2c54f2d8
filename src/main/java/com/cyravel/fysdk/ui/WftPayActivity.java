/*
 * Hosts a payment screen that turns the result of an activity it launches into a callback on the
 * global pay listener. onCreate registers this instance with GlobalVarHelper as the pay loading
 * activity and wires the back button to close it. When a result comes back, onActivityResult
 * reports success or failure to the listener and then finishes.
 */
package com.cyravel.fysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.cyravel.fysdk.R;
import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.HashMap;

public class WftPayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wft_pay);

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WftPayActivity.this.finish();
            }
        });

        // Registers this instance with GlobalVarHelper through setPayLoadingActivity.
        GlobalVarHelper.setPayLoadingActivity(WftPayActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面无返回数据（如用户返回）或无结果码时按支付失败处理
        if (data != null && "success".equalsIgnoreCase(data.getStringExtra("resultCode"))) {
            LogHelper.showLog("支付成功！");
            // The gameOrderId stored in the global pay info is passed back, so the listener can
            // match the success to its order.
            String gameOrderId = (String) GlobalVarHelper.getPayInfo().get("gameOrderId");
            HashMap<String, Object> successInfo = new HashMap<>();
            successInfo.put("gameOrderId", gameOrderId);
            GlobalVarHelper.getPayListener().fySdkPaySuccess(successInfo);
        } else {
            LogHelper.showLog("支付失败！");
            HashMap<String, Object> errorInfo = new HashMap<>();
            // Failure is reported with SDKConfigs.PAY_STATE_CODE_WFT_PAY_FAIL and the "pay_fail"
            // string read from the main activity object.
            errorInfo.put("code", SDKConfigs.PAY_STATE_CODE_WFT_PAY_FAIL);
            errorInfo.put("msg", GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("pay_fail", "string")));
            GlobalVarHelper.getPayListener().fySdkPayFail(errorInfo);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // The screen closes after either callback, so each returned result ends the payment
        // screen.
        finish();
    }
}
