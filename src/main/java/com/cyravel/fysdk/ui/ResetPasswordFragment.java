/*
 * Shows the reset-password screen inside FySDKActivity and turns its three inputs into a reset
 * request. Tapping the code button checks the phone number, asks VerificationCodeHelper for a code
 * and starts a one-second Timer. That Timer counts the static COUNTDOWN_TIME down on a background
 * thread and posts button updates to the UI thread. The next-step button hands phone, password and
 * code to UserHelper.resetPassword with the global login listener. onDestroy resets the countdown
 * and drops the timer, so a later instance starts again from 30.
 */
package com.cyravel.fysdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.fysdk.verify.VerificationCodeHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 作用：用于重置密码 Fragment 类
 */

public class ResetPasswordFragment extends Fragment {
    /**
     * Static, so every instance shares it; it is set again each time onCreateView runs, and the
     * back handler reads it to swap fragments.
     */
    private static FySDKActivity fySDKActivity;
    /**
     * Seconds left on the code button. It is static and shared, so both the end of the countdown
     * and onDestroy put it back to 30 before another countdown can start.
     */
    private static int COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
    /**
     * The Timer and its task are created only on the first valid code request. Both are set back
     * to null when the countdown ends or the fragment is destroyed, and the null checks around
     * them decide whether a new one is built.
     */
    private static Timer timer;
    private static TimerTask timerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fySDKActivity = (FySDKActivity) getActivity();
        View view = inflater.inflate(MethodHelper.getResId("fragment_reset_password", "layout"), container, false);

        //返回按钮的事件处理
        Button backButton = view.findViewById(MethodHelper.getResId("backButton", "id"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                //使用 replaceFragment() 方法返回登录界面
                LoginFragment loginFragment = new LoginFragment();
                // Goes back by handing a freshly created LoginFragment to
                // FySDKActivity.replaceFragment rather than reusing an earlier one.
                fySDKActivity.replaceFragment(loginFragment);
            }
        });

        //初始化各个控件
        final EditText phoneNumberEditText = view.findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));
        final EditText passwordEditText = view.findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText verificationCodeEditText = view.findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));
        final Button getVerificationCodeButton = view.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));

        //获取验证码的事件处理
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                // Read at click time, so the field's current text is what gets checked and sent.
                // An invalid number does nothing: no request and no countdown.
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
                                // Runs on the Timer thread. The delay is 0, so the first run comes
                                // at once: 30 becomes 29 and the label shows 29. After the tick
                                // that shows 0, the next tick makes the value -1 and takes the
                                // else branch, so the button stays disabled for about 31 seconds.
                                COUNTDOWN_TIME--;//时间每次执行减1
                                if (COUNTDOWN_TIME >= 0) {
                                    //此处需要在主线程中对 Button 进行操作
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getVerificationCodeButton.setSelected(true);
                                            getVerificationCodeButton.setEnabled(false);
                                            // COUNTDOWN_TIME is read when this Runnable runs on
                                            // the UI thread, not when it was posted.
                                            getVerificationCodeButton.setText(COUNTDOWN_TIME + "s 后重试");
                                        }
                                    });
                                } else {
                                    //当时间减到小于0时，将定时器销毁掉
                                    if (timerTask != null) {
                                        // Cancelling the task and then the Timer stops further
                                        // ticks. Nulling both fields lets the next valid click
                                        // build them again.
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
                                            // The reset to 30 happens on the UI thread after the
                                            // timer is gone, so a later click starts a fresh count
                                            // from 30.
                                            COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;//将变量重置为 30
                                            getVerificationCodeButton.setSelected(false);
                                            getVerificationCodeButton.setEnabled(true);
                                            // Restores the normal label from the SDK container's
                                            // get_verification_code string resource and re-enables
                                            // the button.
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
        Button nextStepButton = view.findViewById(MethodHelper.getResId("netxStepButton", "id"));
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v); //收起键盘

                //获取用户在各个输入框中输入的内容
                String phoneNumber = phoneNumberEditText.getText().toString(); //获取手机号
                String password = passwordEditText.getText().toString(); //获取密码
                String verificationCode = verificationCodeEditText.getText().toString(); //获取验证码

                try {
                    //调用重置密码方法
                    UserHelper.resetPassword(phoneNumber, password, verificationCode, GlobalVarHelper.getOnLoginListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //重置倒计时并销毁定时器
        COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;//将变量重置为 30
        // Cleanup mirrors the end of the countdown. Leaving the screen mid-count stops the ticks,
        // and the next instance starts at 30.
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
