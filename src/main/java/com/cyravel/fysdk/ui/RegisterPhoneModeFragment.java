/*
 * Shows the phone registration form. When the phone field loses focus and the number passes
 * verifyPhoneNumber, UserHelper checks whether it is already bound, and a bound number shows
 * the returned message as a toast. The code button requests an SMS code through
 * VerificationCodeHelper and starts a one-second countdown that disables the button until it ends.
 * The next-step button sends the phone number, password and code to registerPhoneMode. The timer,
 * task and counter are static and shared by all instances, and onDestroy returns them to their
 * starting state.
 */
package com.cyravel.fysdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JToast;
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

public class RegisterPhoneModeFragment extends Fragment {
    private static FySDKActivity fySDKActivity;
    /**
     * Created lazily on the first valid code request, and set back to null when the countdown ends
     * or the fragment is destroyed.
     */
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    /**
     * Seconds left on the countdown; it is decremented on the timer thread and reset to 30 on the
     * UI thread when the count ends, and in onDestroy.
     */
    private static int COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fySDKActivity = (FySDKActivity) getActivity();
        View view = inflater.inflate(MethodHelper.getResId("fragment_register_phone_mode", "layout"), container, false);
        Button registerBackButton = view.findViewById(MethodHelper.getResId("backButton", "id"));
        registerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                LoginFragment loginFragment = new LoginFragment();
                fySDKActivity.replaceFragment(loginFragment);
            }
        });
        final EditText phoneNumberEditText = view.findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));
        // The binding check runs only when the field loses focus, and only for a number that
        // verifyPhoneNumber accepts.
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    String phoneNumber = phoneNumberEditText.getText().toString();
                    if(MethodHelper.verifyPhoneNumber(phoneNumber)) {
                        try {
                            UserHelper.checkPhoneNumberIsBinding(phoneNumber, new OnCheckBindingStatusListener() {
                                @Override
                                public void fySdkBindingOK(HashMap<String, Object> userInfo) {
                                    LogHelper.showLog("成功");
                                }

                                @Override
                                public void fySdkBindingNO(HashMap<String, Object> errorInfo) {
                                    // Expects errorInfo to carry a msg entry and shows its text as
                                    // the toast.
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
        final EditText passwordInputEditText = view.findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText verificationCodeInputEditText = view.findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));
        final Button getVerificationCodeButton = view.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                String phoneNumber = phoneNumberEditText.getText().toString();
                if(null == timerTask && MethodHelper.verifyPhoneNumber(phoneNumber)) {
                    // The country code is fixed to 86 for every request.
                    String countryCode = "86";
                    VerificationCodeHelper.getVerificationCode(countryCode, phoneNumber);

                    // A tap while the countdown runs does nothing; its end clears the task and timer.
                    if(null == timerTask) {
                        timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                // With no initial delay the first tick runs at once, so 30 becomes
                                // 29 and the button shows 29s. Ticks keep running down to 0, and
                                // the following tick takes the count to -1, which ends the
                                // countdown.
                                COUNTDOWN_TIME--;
                                if(COUNTDOWN_TIME >= 0) {
                                    // Widget changes have to happen on the main thread, so they
                                    // are posted through the main activity from the timer thread.
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getVerificationCodeButton.setSelected(true);
                                            getVerificationCodeButton.setEnabled(false);
                                            getVerificationCodeButton.setText(COUNTDOWN_TIME + "s 后重试");
                                        }
                                    });
                                } else {
                                    // Cancels and clears the task and timer from the timer thread,
                                    // so the next request builds new ones.
                                    if(null != timerTask) {
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                    if(null != timer) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The counter goes back to 30 only when the UI thread
                                            // runs this, together with re-enabling the button and
                                            // restoring the get_verification_code text.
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
                    if(null == timer) {
                        timer = new Timer();
                    }
                    // One-second period with no initial delay.
                    timer.schedule(timerTask, 0, 1000);
                }
            }
        });
        Button btnNextStep = view.findViewById(MethodHelper.getResId("netxStepButton", "id"));
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // The fields are read at click time; the phone number is not run through
                // verifyPhoneNumber on this path.
                String phoneNumber = phoneNumberEditText.getText().toString();
                String password = passwordInputEditText.getText().toString();
                String verificationCode = verificationCodeInputEditText.getText().toString();
                try {
                    UserHelper.registerPhoneMode(phoneNumber, password, verificationCode, GlobalVarHelper.getOnLoginListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView userNameRegisterTextView = view.findViewById(MethodHelper.getResId("userNameRegisterTextView", "id"));
        userNameRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                RegisterUserNameModeFragment registerUserNameModeFragment = new RegisterUserNameModeFragment();
                fySDKActivity.replaceFragment(registerUserNameModeFragment);
            }
        });

        TextView emailRegisterTextView = view.findViewById(MethodHelper.getResId("emailRegisterTextView", "id"));
        emailRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                RegisterEmailModeFragment registerEmailModeFragment = new RegisterEmailModeFragment();
                fySDKActivity.replaceFragment(registerEmailModeFragment);
            }
        });
        return  view;
    }

    /**
     * The static fields outlive this instance, so resetting them here stops a running countdown
     * and gives the next instance a fresh 30-second count.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
        if(null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if(null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
