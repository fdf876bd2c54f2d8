/*
 * Lets the user reset the password with a phone number, a new password and a verification code,
 * then returns to the user center home screen. The get-code button requests a code and starts a
 * once-per-second Timer countdown that keeps the button disabled until the count runs out. The
 * countdown value, the Timer and the TimerTask are static, so they outlive a single instance and
 * are shared by every instance; onDestroy cancels and resets them. The next-step button passes the
 * three inputs to UserHelper.resetPassword and reacts to its success or failure callback.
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
import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.fysdk.verify.VerificationCodeHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class UserCenterResetPasswordActivity extends JBaseActivity {

    /**
     * Seconds left before another code can be requested, starting from
     * SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL. Because it is static, it must be reset both when
     * a countdown ends and in onDestroy.
     */
    private static int COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
    /**
     * Non-null only while a countdown is scheduled; the get-code click uses it as the "already
     * counting" guard.
     */
    private static TimerTask timerTask = null;
    private static Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MethodHelper.getResId("activity_user_center_reset_password", "layout"));

        Button backButton = findViewById(MethodHelper.getResId("backButton", "id"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏键盘
                MethodHelper.hideSoftInput(view);

                // Starts a fresh UserCenterMainActivity, because the home screen finished itself
                // when it opened this screen.
                Intent backUserCenterMainActivity = new Intent(UserCenterResetPasswordActivity.this, UserCenterMainActivity.class);
                startActivity(backUserCenterMainActivity);

                finish();
            }
        });

        final EditText phoneNumberEditText = findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));
        final EditText passwordEditText = findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText verificationCodeEditText = findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));

        final Button getVerificationCodeButton = findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodHelper.hideSoftInput(view);

                String phoneNumber = phoneNumberEditText.getText().toString();
                // Taps are ignored while a countdown is running or when
                // MethodHelper.verifyPhoneNumber rejects the input, so neither case sends a
                // request.
                if (timerTask != null || !MethodHelper.verifyPhoneNumber(phoneNumber)) {
                    return;
                }
                // The request uses the fixed first argument "86" and the phone number exactly as
                // typed.
                VerificationCodeHelper.getVerificationCode("86", phoneNumber);

                // This is always true here because of the guard above, so each countdown gets a
                // new TimerTask; a TimerTask cannot be scheduled a second time.
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The count is decremented before it is shown. With an interval of 60,
                            // the first tick (at delay 0) shows "59s 后重试", the last shown value is
                            // "0s", and the 61st tick drops the count to -1 and ends the
                            // countdown.
                            COUNTDOWN_TIME--;
                            if (COUNTDOWN_TIME >= 0) {
                                // TimerTask runs on the Timer's background thread, so button
                                // changes are posted to the UI thread through the main activity
                                // object.
                                GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getVerificationCodeButton.setSelected(true);
                                        getVerificationCodeButton.setEnabled(false);
                                        getVerificationCodeButton.setText(COUNTDOWN_TIME + "s " + "后重试");
                                    }
                                });
                            } else {
                                // The task and the Timer are both cancelled and set to null from
                                // inside the task. The next click then builds a new pair, since a
                                // cancelled Timer throws IllegalStateException when asked to
                                // schedule.
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                    timer = null;
                                }

                                GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restoring the count and the button text here readies the
                                        // button for the next countdown.
                                        COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
                                        getVerificationCodeButton.setSelected(false);
                                        getVerificationCodeButton.setEnabled(true);
                                        getVerificationCodeButton.setText(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("get_verification_code", "string")));
                                    }
                                });
                            }
                        }
                    };
                }
                // 必须判断对象是否为 null
                if (timer == null) {
                    timer = new Timer();
                }
                // Runs the task immediately and then every 1000 ms, so one tick is one second on
                // the button label.
                timer.schedule(timerTask, 0, 1000);
            }
        });
        Button nextStepButton = findViewById(MethodHelper.getResId("netxStepButton", "id"));
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodHelper.hideSoftInput(view);

                // The inputs are sent as typed; unlike the get-code path, no local phone-number
                // check is made here.
                final String phoneNumber = phoneNumberEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String verificationCode = verificationCodeEditText.getText().toString();

                try {
                    UserHelper.resetPassword(phoneNumber, password, verificationCode, new OnLoginkListener() {
                        @Override
                        public void fySdkLoginSuccess(HashMap<String, Object> userInfo) {
                            // On success the home screen is reopened, a success toast is shown and
                            // this screen is finished.
                            Intent backUserCenterMainActivity = new Intent(UserCenterResetPasswordActivity.this, UserCenterMainActivity.class);
                            startActivity(backUserCenterMainActivity);
                            LogHelper.showLog("重置密码成功！");
                            JToast.showToast(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("reset_password_success", "string")));
                            finish();
                        }

                        @Override
                        public void fySdkLoginFail(HashMap<String, Object> errorInfo) {
                            LogHelper.showLog("重置密码失败！");
                            // The message shown is the "msg" entry of the error map passed to the
                            // callback.
                            JToast.showToast(errorInfo.get("msg").toString());
                        }

                        // The logout callbacks stay empty because resetPassword reports through
                        // the login listener type, and only login success and failure are used
                        // here.
                        @Override
                        public void fySdkLogoutSuccess(HashMap<String, Object> userInfo) {

                        }

                        @Override
                        public void fySdkLogoutFail(HashMap<String, Object> errorInfo) {

                        }
                    });
                } catch (JSONException e) {
                    // A JSONException from resetPassword is only printed, so the user sees no
                    // message for it.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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
        // 界面销毁的时候，讲时间重置
        COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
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
