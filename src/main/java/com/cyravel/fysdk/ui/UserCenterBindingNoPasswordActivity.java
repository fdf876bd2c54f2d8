/*
 * Binds a phone number to the user-center account using only a verification code, with no password
 * input. It follows the same flow as the password version. Losing focus on the phone field sends a
 * check of the number through UserHelper, and the code button requests a code and starts a static
 * 30-second countdown driven by a Timer and posted to the UI thread. The next-step button calls
 * UserHelper.bindingPhoneNumber with an empty string as the password. Success returns to
 * UserCenterMainActivity and finishes; onDestroy resets the shared countdown state.
 */
package com.cyravel.fysdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JBaseActivity;
import com.cyravel.fysdk.custom_controller.JToast;
import com.cyravel.fysdk.listener.OnBindingListener;
import com.cyravel.fysdk.listener.OnCheckBindingStatusListener;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.fysdk.verify.VerificationCodeHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 作用：用户中心手机绑定的 Activity 类，无密码版
 */

public class UserCenterBindingNoPasswordActivity extends JBaseActivity {
    /**
     * Static, so the countdown value lasts across instances of this activity; both the end of the
     * countdown and onDestroy put it back to 30.
     */
    private static int COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
    private static Timer timer;
    /**
     * Null when no countdown is running. The click handler builds the task and Timer only when
     * they are null, and both are cleared together.
     */
    private static TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads its own layout, and no password input is looked up from it below.
        setContentView(MethodHelper.getResId("activity_user_center_binding_no_password", "layout"));

        //返回按钮的事件处理
        Button backButton = findViewById(MethodHelper.getResId("backButton", "id"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                // Back opens UserCenterMainActivity and finishes this screen so it is not left
                // behind.
                Intent backUserCenterMainActivity = new Intent(UserCenterBindingNoPasswordActivity.this, UserCenterMainActivity.class); //跳转回用户中心主界面
                startActivity(backUserCenterMainActivity);
                finish();
            }
        });

        //初始化各个控件
        final EditText phoneNumberEditText = findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs when focus leaves the phone field; an invalid number is skipped
                // with no request and no message.
                if (!hasFocus) {
                    String phoneNumber = phoneNumberEditText.getText().toString(); //获取手机号

                    /**
                     * 此处验证手机号是否输入正确
                     */
                    if (MethodHelper.verifyPhoneNumber(phoneNumber)) {
                        try {
                            UserHelper.checkPhoneNumberIsBinding(phoneNumber, new OnCheckBindingStatusListener() {

                                @Override
                                public void fySdkBindingOK(HashMap<String, Object> userInfo) {
                                    // A positive result is only logged and changes nothing on
                                    // screen.
                                    LogHelper.showLog("成功");
                                }

                                @Override
                                public void fySdkBindingNO(HashMap<String, Object> errorInfo) {
                                    // Shows the msg entry from the error map as a toast.
                                    String errorMsg = errorInfo.get("msg").toString();
                                    JToast.showToast(errorMsg);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        final EditText verificationCodeEditText = findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));
        final Button getVerificationCodeButton = findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        //获取验证码的事件处理
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                // Read again at click time; if validation fails, no code is requested and no
                // countdown starts.
                String phoneNumber = phoneNumberEditText.getText().toString(); //获取手机号

                /**
                 * 此处验证手机号是否输入正确
                 */
                if (timerTask == null && MethodHelper.verifyPhoneNumber(phoneNumber)) {
                    //调用获取验证码的方法
                    VerificationCodeHelper.getVerificationCode("86", phoneNumber);

                    //30秒倒数的定时器
                    if (timerTask == null) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Tick on the Timer thread. The first run is immediate and turns
                                // 30 into 29. The label shows 29 down to 0, and the next tick
                                // reaches -1 and ends the countdown, giving about 31 seconds with
                                // the button disabled.
                                COUNTDOWN_TIME--;//时间每次执行减1
                                if (COUNTDOWN_TIME >= 0) {
                                    //此处需要在主线程中对 Button 进行操作
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getVerificationCodeButton.setSelected(true);
                                            getVerificationCodeButton.setEnabled(false);
                                            // Shows the remaining seconds, read from the static
                                            // field when this Runnable runs rather than when it
                                            // was posted.
                                            getVerificationCodeButton.setText(COUNTDOWN_TIME + "s 后重试");
                                        }
                                    });
                                } else {
                                    //当时间减到小于0时，将定时器销毁掉
                                    if (timerTask != null) {
                                        // Ending inside the tick: cancelling the task stops this
                                        // schedule and cancelling the Timer ends its thread.
                                        // Nulling both lets the next valid click start a new
                                        // countdown.
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }

                                    //当定时器销毁时，需要在重置 Button 的初始状态
                                    //此处需要在主线程中对 Button 进行操作
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Back to 30 on the UI thread once no timer remains,
                                            // so the next countdown starts full.
                                            COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;//将变量重置为 30
                                            getVerificationCodeButton.setSelected(false);
                                            getVerificationCodeButton.setEnabled(true);
                                            // Restores the default label from the
                                            // get_verification_code string resource and re-enables
                                            // the button.
                                            getVerificationCodeButton.setText(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("get_verification_code", "string")));
                                        }
                                    });
                                }
                            }
                        };
                    }

                    // A new Timer is made only when none is held; the task is then scheduled every
                    // 1000 ms with no delay.
                    if (timer == null){
                        timer = new Timer();
                    }
                    //定时器间隔为1s
                    timer.schedule(timerTask, 0, 1000);
                }
            }
        });

        //下一步的事件处理
        Button nextStepButton = findViewById(MethodHelper.getResId("netxStepButton", "id"));
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                //获取用户在各个输入框中输入的内容
                String phoneNumber = phoneNumberEditText.getText().toString(); //获取手机号
                // An empty string goes in the password slot, so this screen uses the same
                // bindingPhoneNumber call as the password version without any password being
                // typed.
                String password = ""; //在此处给密码赋值为空字符串
                String verificationCode = verificationCodeEditText.getText().toString(); //获取验证码

                try {
                    UserHelper.bindingPhoneNumber(phoneNumber, password, verificationCode, new OnBindingListener() {
                        @Override
                        public void fySdkBindingSuccess(HashMap<String, Object> userInfo) {
                            LogHelper.showLog("绑定成功！");
                            // On success the toast text comes from the binding_success string
                            // resource. The user is then sent back to UserCenterMainActivity and
                            // this screen finishes.
                            JToast.showToast(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("binding_success", "string"))); //提示手机绑定成功

                            Intent backUserCenterMainActivity = new Intent(UserCenterBindingNoPasswordActivity.this, UserCenterMainActivity.class); //跳转回用户中心主界面
                            startActivity(backUserCenterMainActivity);
                            finish();
                        }

                        @Override
                        public void fySdkBindingFail(HashMap<String, Object> errorInfo) {
                            LogHelper.showLog("绑定失败！");
                            // Failure leaves the user here with the inputs kept and shows the msg
                            // entry of the error map.
                            String errorMsg = errorInfo.get("msg").toString();//错误信息
                            JToast.showToast(errorMsg);
                        }
                    });
                } catch (JSONException e) {
                    // A JSONException is only printed; nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // These lifecycle overrides only call through to the superclass and log the class name, to
        // trace when the screen is rebuilt, shown or hidden.
        LogHelper.showLog(getLocalClassName() + " 调用了 onConfigurationChanged 方法！");
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogHelper.showLog(getLocalClassName() + " 调用了 onResume 方法！");
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogHelper.showLog(getLocalClassName() + " 调用了 onStop 方法！");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogHelper.showLog(getLocalClassName() + " 调用了 onDestroy 方法！");

        //重置倒计时并销毁定时器
        COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;//将变量重置为 30
        // Stopping the task and the Timer here keeps a countdown started on this screen from
        // ticking after the activity is gone.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
