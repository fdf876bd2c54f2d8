/*
 * Shows the username registration form. The next-step button reads the username, password and
 * confirmation at click time and passes all three to UserHelper.registerUsernameMode with the
 * global login listener. The back button and the phone link ask the hosting activity to replace
 * this fragment with a new LoginFragment or RegisterPhoneModeFragment, after hiding the soft
 * keyboard.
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

public class RegisterUserNameModeFragment extends Fragment {
    /**
     * Static and reassigned on every onCreateView, so the handlers use the activity that last
     * built one of these views.
     */
    private static FySDKActivity fySDKActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fySDKActivity = (FySDKActivity) getActivity();
        View view = inflater.inflate(MethodHelper.getResId("fragment_register_username_mode", "layout"), container, false);
        Button registerBackButton = view.findViewById(MethodHelper.getResId("backButton", "id"));
        registerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // A fresh LoginFragment reloads the saved account, password and settings when its
                // view is created.
                LoginFragment loginFragment = new LoginFragment();
                fySDKActivity.replaceFragment(loginFragment);
            }
        });
        final EditText userNameInputEditText = view.findViewById(MethodHelper.getResId("userNameInputEditText", "id"));
        final EditText passwordInputEditText = view.findViewById(MethodHelper.getResId("passwordInputEditText", "id"));
        final EditText confirmPasswordInputEditText = view.findViewById(MethodHelper.getResId("confirmPasswordInputEditText", "id"));

        Button btnNextStep = view.findViewById(MethodHelper.getResId("netxStepButton", "id"));
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                String userName = userNameInputEditText.getText().toString();
                String password = passwordInputEditText.getText().toString();
                // The confirmation is passed on as typed; this fragment does not compare it with
                // the password itself.
                String confirmPassword = confirmPasswordInputEditText.getText().toString();
                try {
                    UserHelper.registerUsernameMode(userName, password, confirmPassword, GlobalVarHelper.getOnLoginListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView phoneRegisterTextView = view.findViewById(MethodHelper.getResId("phoneRegisterTextView", "id"));
        phoneRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // Each click creates a new phone registration fragment for replaceFragment.
                RegisterPhoneModeFragment registerPhoneModeFragment = new RegisterPhoneModeFragment();
                fySDKActivity.replaceFragment(registerPhoneModeFragment);
            }
        });
        return  view;
    }
}
