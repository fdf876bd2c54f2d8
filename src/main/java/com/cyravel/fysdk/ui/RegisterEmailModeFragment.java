/*
 * Shows the email registration form. One button asks UserHelper to send a verification code to the
 * typed email. The next-step button sends the email, password and code to registerEmailMode along
 * with the global login listener. The back button and two text links ask the hosting activity to
 * replace this fragment with the login, username or phone registration screen, and every handler
 * hides the soft keyboard first.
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

import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import org.json.JSONException;

public class RegisterEmailModeFragment extends Fragment {
    /**
     * Static and reassigned on each onCreateView, so the handlers use whichever activity last
     * built one of these views.
     */
    private static FySDKActivity fySDKActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fySDKActivity = (FySDKActivity) getActivity();
        View view = inflater.inflate(MethodHelper.getResId("fragment_register_email_mode", "layout"), container, false);
        // Back builds a fresh LoginFragment, whose view reloads the saved account, password and
        // settings when created.
        Button registerBackButton = view.findViewById(MethodHelper.getResId("backButton", "id"));
        registerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                LoginFragment loginFragment = new LoginFragment();
                fySDKActivity.replaceFragment(loginFragment);
            }
        });
        final EditText emailInputEditText = view.findViewById(MethodHelper.getResId("emailInputEditText", "id"));
        final EditText passwordInputEditText = view.findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText verificationCodeInputEditText = view.findViewById(MethodHelper.getResId("verificationCodeInputEditText", "id"));
        Button getVerificationCodeButton = view.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        getVerificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // The email is passed exactly as typed; this fragment does no format check before
                // requesting the code.
                String email = emailInputEditText.getText().toString();
                try {
                    UserHelper.getVerificationCodeFromEmail(email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button btnNextStep = view.findViewById(MethodHelper.getResId("netxStepButton", "id"));
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // All three fields are read at click time, and the code is sent as typed whether
                // or not one was requested from this screen.
                String email = emailInputEditText.getText().toString();
                String password = passwordInputEditText.getText().toString();
                String verificationCode = verificationCodeInputEditText.getText().toString();
                try {
                    UserHelper.registerEmailMode(email, password, verificationCode, GlobalVarHelper.getOnLoginListener());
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
                // Each link click creates a new fragment instance for replaceFragment.
                RegisterUserNameModeFragment registerUserNameModeFragment = new RegisterUserNameModeFragment();
                fySDKActivity.replaceFragment(registerUserNameModeFragment);
            }
        });

        TextView phoneRegisterTextView = view.findViewById(MethodHelper.getResId("phoneRegisterTextView", "id"));
        phoneRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // Same switch as the username link, but to the phone registration screen.
                RegisterPhoneModeFragment registerPhoneModeFragment = new RegisterPhoneModeFragment();
                fySDKActivity.replaceFragment(registerPhoneModeFragment);
            }
        });
        return  view;
    }
}
