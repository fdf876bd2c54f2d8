/*
 * Shows the screen for binding a phone number with only an SMS verification code, using the same
 * flow as BindingFragment but without a password field. The phone field is checked against the
 * server when it loses focus. The code button starts a one-second countdown held in static fields
 * shared by all instances. The next-step button submits the number and code and closes the host
 * activity on success. onDestroy cancels the timer and restores the count so a later instance
 * starts from 30.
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

public class BindingNoPasswordFragment extends Fragment {

    /**
     * Static host activity reference, replaced on each onCreateView; it is used to switch back to
     * BindingAlertFragment and to finish after a successful bind.
     */
    private static FySDKActivity fySDKActivity;
    /**
     * Remaining countdown seconds, restored to 30 when the countdown ends and in onDestroy.
     */
    private static int     COUNTDOWN_TIME = SDKConfigs.SEND_VERIFICATIONCODE_INTERVAL;
    /**
     * The timer and task are kept static and are created on the first valid code request. Both are
     * set back to null together so that a later request can rebuild them.
     */
    private static Timer     timer;
    private static TimerTask timerTask;


    /**
     * Resources are looked up by name and type through MethodHelper.getResId, not through
     * generated ids. The layout is inflated unattached and returned for the fragment to host.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fySDKActivity = (FySDKActivity) getActivity();
        final View view = inflater.inflate(
                MethodHelper.getResId("fragment_binding_no_password", "layout"), container, false);

        Button backButton = view.findViewById(MethodHelper.getResId("backButton", "id"));
        // The back button replaces this screen with a new BindingAlertFragment.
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
                // The lookup runs only on focus loss and only for a number that passes
                // verifyPhoneNumber. Only the not-bound callback reaches the user, as a toast of
                // the "msg" entry.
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
                            // A JSONException is printed and otherwise ignored.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        final EditText verificationCodeEditText = view.findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));

        final Button getVerificationCodeButton = view.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                String phoneNumber = phoneNumberEditText.getText().toString();
                if(timerTask == null && MethodHelper.verifyPhoneNumber(phoneNumber)){
                    // The code request always uses country code 86.
                    VerificationCodeHelper.getVerificationCode("86", phoneNumber);
                    // A tap while the countdown runs does nothing; its end clears the task.
                    if(timerTask == null){
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // The task runs on the timer thread and lowers the shared count
                                // once per tick. The first, immediate tick shows 29; the
                                // thirty-first tick drops it to -1, which stops the timer and
                                // re-enables the button.
                                COUNTDOWN_TIME--;
                                if(COUNTDOWN_TIME >= 0){
                                    // Button changes are posted to the UI thread because Timer
                                    // callbacks run off it.
                                    GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            getVerificationCodeButton.setSelected(true);
                                            getVerificationCodeButton.setEnabled(false);
                                            getVerificationCodeButton.setText(COUNTDOWN_TIME+"s 后重试");
                                        }
                                    });
                                }else{
                                    // Cancelling and nulling here lets the next tap create a fresh
                                    // Timer, since a cancelled one rejects new schedules.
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
                                            // The count is reset on the UI thread after
                                            // cancellation, so the next countdown again starts
                                            // from 30.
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
                    // The task fires immediately and then every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                }
            }
        });

        Button nextStepButton = view.findViewById(MethodHelper.getResId("netxStepButton", "id"));
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                String phoneNumber = phoneNumberEditText.getText().toString();
                // An empty string is passed in the password slot, where BindingFragment passes the
                // typed password.
                String password = "";
                String verificationCode = verificationCodeEditText.getText().toString();
                try {
                    // On success the activity is finished, which ends the binding flow. On failure
                    // the "msg" entry is shown and the screen stays open for another attempt.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared countdown state is cleared here so it does not outlive this fragment.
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
