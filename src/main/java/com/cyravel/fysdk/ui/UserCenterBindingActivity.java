/*
 * Lets a user in the user center bind a phone number to the account using a password and a
 * verification code. When the phone field loses focus, the number is validated and passed to
 * UserHelper.checkPhoneNumberIsBinding, and a failure message from that call is shown as a toast.
 * The code button requests a code and runs a static 30-second countdown, driving the button label
 * from a Timer thread through the UI thread. The next-step button sends phone, password and code
 * to UserHelper.bindingPhoneNumber, and success returns to UserCenterMainActivity. onDestroy
 * resets the countdown state.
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
 * 作用：用户中心手机绑定的 Activity 类，有密码版
 */

public class UserCenterBindingActivity extends JBaseActivity {
    /**
     * Countdown state is static and shared by all instances of this activity. It outlives a single
     * instance, which is why onDestroy puts the value back to 30 and nulls the timer fields.
     */
    private static int COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
    private static Timer timer;
    /**
     * Both are created on the first valid code request and cleared when the countdown finishes or
     * the activity is destroyed; null means no countdown is running.
     */
    private static TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //这里我们需要加载 xml
        setContentView(MethodHelper.getResId("activity_user_center_binding", "layout"));

        //返回按钮的事件处理
        Button backButton = findViewById(MethodHelper.getResId("backButton", "id"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                // Back starts UserCenterMainActivity explicitly and then finishes, so this screen
                // is not left under the main screen.
                Intent backUserCenterMainActivity = new Intent(UserCenterBindingActivity.this, UserCenterMainActivity.class); //跳转回用户中心主界面
                startActivity(backUserCenterMainActivity);
                finish();
            }
        });

        //初始化各个控件
        final EditText phoneNumberEditText = findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the moment focus leaves the field triggers the check, so typing does not
                // send a request per keystroke. An invalid number sends nothing.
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
                                    // Success is only logged: the user sees nothing and can keep
                                    // filling in the form.
                                    LogHelper.showLog("成功");
                                }

                                @Override
                                public void fySdkBindingNO(HashMap<String, Object> errorInfo) {
                                    // Reads the msg entry of the error map and shows its text as a
                                    // toast.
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
        final EditText passwordEditText = findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText verificationCodeEditText = findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));
        final Button getVerificationCodeButton = findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        //获取验证码的事件处理
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                // The number is read and validated again here instead of relying on the focus
                // check, because the field may have changed since then.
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
                                // Timer-thread tick. With 0 delay, the first run turns 30 into 29
                                // at once. The label walks down to 0, and the tick after that, at
                                // -1, ends the countdown, so the button stays disabled for about
                                // 31 seconds.
                                COUNTDOWN_TIME--;//时间每次执行减1
                                if (COUNTDOWN_TIME >= 0) {
                                    //此处需要在主线程中对 Button 进行操作
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getVerificationCodeButton.setSelected(true);
                                            getVerificationCodeButton.setEnabled(false);
                                            getVerificationCodeButton.setText(COUNTDOWN_TIME + "s 后重试");
                                        }
                                    });
                                } else {
                                    //当时间减到小于0时，将定时器销毁掉
                                    if (timerTask != null) {
                                        // Both the task and the Timer are cancelled and nulled
                                        // from inside the tick, so no further runs happen and the
                                        // next valid click rebuilds them.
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
                                            // The reset happens on the UI thread after the timer
                                            // is gone, ready for the next countdown to start again
                                            // from 30.
                                            COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;//将变量重置为 30
                                            getVerificationCodeButton.setSelected(false);
                                            getVerificationCodeButton.setEnabled(true);
                                            getVerificationCodeButton.setText(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("get_verification_code", "string")));
                                        }
                                    });
                                }
                            }
                        };
                    }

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
                String password = passwordEditText.getText().toString(); //获取密码
                String verificationCode = verificationCodeEditText.getText().toString(); //获取验证码

                try {
                    // Phone, password and code go out exactly as typed; this screen does no local
                    // check of the password or the code.
                    UserHelper.bindingPhoneNumber(phoneNumber, password, verificationCode, new OnBindingListener() {
                        @Override
                        public void fySdkBindingSuccess(HashMap<String, Object> userInfo) {
                            LogHelper.showLog("绑定成功！");
                            // The toast text comes from the binding_success string resource. The
                            // user is then sent back to UserCenterMainActivity and this screen
                            // finishes.
                            JToast.showToast(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("binding_success", "string"))); //提示手机绑定成功

                            Intent backUserCenterMainActivity = new Intent(UserCenterBindingActivity.this, UserCenterMainActivity.class); //跳转回用户中心主界面
                            startActivity(backUserCenterMainActivity);
                            finish();
                        }

                        @Override
                        public void fySdkBindingFail(HashMap<String, Object> errorInfo) {
                            LogHelper.showLog("绑定失败！");
                            // Failure keeps the user on this screen with the inputs intact and
                            // shows the msg entry of the error map.
                            String errorMsg = errorInfo.get("msg").toString();//错误信息
                            JToast.showToast(errorMsg);
                        }
                    });
                } catch (JSONException e) {
                    // A JSONException is only printed: no toast appears and the screen stays as it
                    // was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // These lifecycle overrides only call through to the superclass and log the class name,
        // which shows when the screen is rebuilt, shown or hidden.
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
        // Stopping the task and the Timer here means a countdown started on this screen does not
        // keep ticking after the activity is gone.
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
