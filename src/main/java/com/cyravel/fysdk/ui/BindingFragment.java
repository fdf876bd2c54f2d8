/*
 * Shows the screen for binding a phone number with a password and an SMS verification code, and
 * wires its buttons to the user and verification helpers. The phone field is checked against the
 * server when it loses focus. The code button starts a one-second countdown that keeps it disabled
 * until the countdown ends. The next-step button submits all three inputs and finishes the host
 * activity on success. The countdown state lives in static fields shared by every instance, and
 * onDestroy resets them.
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

public class BindingFragment extends Fragment {

    /**
     * Static activity reference, overwritten on every onCreateView; the back button and the
     * success callback use it to swap fragments and to close the flow.
     */
    private static FySDKActivity fySDKActivity;
    /**
     * Seconds left on the code button; it starts at 30 and is put back to 30 when the countdown
     * ends or in onDestroy.
     */
    private static int     COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
    /**
     * The timer and its task are created lazily on the first valid code request and are discarded
     * together, so both are either null or live.
     */
    private static Timer     timer;
    private static TimerTask timerTask;

    /**
     * Layout and view ids are resolved by name through MethodHelper.getResId; the view is inflated
     * without attaching it to the container, as onCreateView requires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fySDKActivity = (FySDKActivity) getActivity();
        final View view = inflater.inflate(
                MethodHelper.getResId("fragment_binding", "layout"), container, false);

        Button backButton = view.findViewById(MethodHelper.getResId("backButton", "id"));
        // Going back builds a new BindingAlertFragment each time rather than popping a back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BindingAlertFragment bindingAlertFragment = new BindingAlertFragment();
                fySDKActivity.replaceFragment(bindingAlertFragment);
            }
        });

        final EditText phoneNumberEditText = view.findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));
        phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The server check runs only when the field loses focus and the number passes the
                // local format check. A bound result is only logged, while the other result shows
                // the server's "msg" as a toast.
                if(!hasFocus){
                    String phoneNumber = phoneNumberEditText.getText().toString();
                    if(MethodHelper.verifyPhoneNumber(phoneNumber)){
                        try {
                            UserHelper.checkPhoneNumberIsBinding(phoneNumber, new OnCheckBindingStatusListener() {
                                @Override
                                public void fySdkBindingOK(HashMap<String, Object> userInfo) {
                                    LogHelper.showLog("成功");
                                }

                                @Override
                                public void fySdkBindingNO(HashMap<String, Object> errorInfo) {
                                    String errorMsg = errorInfo.get("msg").toString();
                                    JToast.showToast(errorMsg);
                                }
                            });
                        } catch (JSONException e) {
                            // A JSONException while building the request is only printed; the user
                            // sees nothing.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        final EditText passwordEditText = view.findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText verificationCodeEditText = view.findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));

        final Button getVerificationCodeButton = view.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first so the button's countdown text is visible.
                MethodHelper.hideSoftInput(v);
                String phoneNumber = phoneNumberEditText.getText().toString();
                if(timerTask == null && MethodHelper.verifyPhoneNumber(phoneNumber)){
                    // The country code is fixed to 86 for every request.
                    VerificationCodeHelper.getVerificationCode("86", phoneNumber);
                    // The task is built on a tap while none runs, and the countdown clears it to null.
                    if(timerTask == null){
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // The task runs on the Timer's own thread. With delay 0, the first
                                // tick turns 30 into 29 and shows "29s". The thirtieth tick shows
                                // "0s", and the thirty-first reaches -1 and takes the else branch,
                                // so the button stays disabled for about 30 seconds.
                                COUNTDOWN_TIME--;
                                if(COUNTDOWN_TIME >= 0){
                                    // Views may only be touched on the UI thread, so each label
                                    // update is posted through the main activity.
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getVerificationCodeButton.setSelected(true);
                                            getVerificationCodeButton.setEnabled(false);
                                            getVerificationCodeButton.setText(COUNTDOWN_TIME+"s 后重试");
                                        }
                                    });
                                }else{
                                    // Both objects are cancelled and nulled so the next tap builds
                                    // new ones; a cancelled Timer cannot schedule again.
                                    if(timerTask != null){
                                        timerTask.cancel();
                                        timerTask = null;
                                    }
                                    if(timer != null){
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The count is restored inside the posted runnable,
                                            // after the timer is already cancelled, so no further
                                            // tick can decrement it.
                                            COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
                                            getVerificationCodeButton.setSelected(false);
                                            getVerificationCodeButton.setEnabled(true);
                                            getVerificationCodeButton.
                                                    setText(GlobalVarHelper.getSdkContainer().
                                                            getString(MethodHelper.getResId("get_verification_code", "string")));
                                        }
                                    });
                                }
                            }
                        };
                    }
                    if(timer == null){
                        timer = new Timer();
                    }
                    // Zero delay makes the first tick immediate, and the 1000 ms period gives one
                    // decrement per second.
                    timer.schedule(timerTask, 0, 1000);
                }
            }
        });

        // The id string must match the layout's resource name exactly as spelled.
        Button nextStepButton = view.findViewById(MethodHelper.getResId("netxStepButton", "id"));
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                String phoneNumber = phoneNumberEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String verificationCode = verificationCodeEditText.getText().toString();
                try {
                    // The phone number, password and code are sent as typed, with no local checks.
                    // On success the activity is finished and the whole binding flow closes; on
                    // failure the server's "msg" is shown.
                    UserHelper.bindingPhoneNumber(phoneNumber, password, verificationCode, new OnBindingListener() {
                        @Override
                        public void fySdkBindingSuccess(HashMap<String, Object> userInfo) {
                            LogHelper.showLog("绑定成功！");
                            JToast.showToast(GlobalVarHelper.getSdkContainer().getString(MethodHelper.getResId("binding_success", "string")));
                            fySDKActivity.finish();
                        }

                        @Override
                        public void fySdkBindingFail(HashMap<String, Object> errorInfo) {
                            LogHelper.showLog("绑定失败！");
                            JToast.showToast(errorInfo.get("msg").toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * The countdown fields are static, so they are reset here; otherwise the next instance would
     * inherit a running timer and a partial count.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
