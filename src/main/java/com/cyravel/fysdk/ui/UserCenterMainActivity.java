/*
 * Builds the user center home screen: it shows the current account name and whether a phone is
 * bound, and sends the user on to switch account, bind a phone or reset the password. onCreate
 * sets the global user-center flag to true and wires each action to one of three private handlers,
 * with a button and a text view sharing each handler. Every handler ends by finishing this screen.
 * Switching account and closing also clear the flag, while binding and reset may open another
 * screen first and leave the flag set.
 */
package com.cyravel.fysdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyravel.fysdk.custom_controller.JBaseActivity;
import com.cyravel.fysdk.model.User;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import org.json.JSONException;

public class UserCenterMainActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through MethodHelper.getResId instead of a generated R
        // constant, so a resource with exactly this name and type must exist at runtime.
        setContentView(MethodHelper.getResId("activity_user_center", "layout"));

        // 设置这个界面是否来自 用户中心（主要是方便SDK交互判断）
        GlobalVarHelper.setIsUserCenterAction(true);

        /**    布局初始化    **/
        Button closeButton = findViewById(MethodHelper.getResId("closeButton", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before finishing so later SDK checks no longer treat the
                // flow as coming from the user center.
                GlobalVarHelper.setIsUserCenterAction(false);
                finish();
            }
        });

        TextView userNameTextView = findViewById(MethodHelper.getResId("userNameTextView", "id"));
        Button switchAccountButton = findViewById(MethodHelper.getResId("switchAccountButton", "id"));
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchAccountCallback();
            }
        });

        // Defaults to empty, so if reading the account name throws JSONException the label shows
        // only the "current_account" prefix.
        String accountname = "";
        try {
            accountname = UserHelper.getAccountName();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The prefix string is read from the main activity object held by GlobalVarHelper, not
        // from this activity, and the account name is appended; for example a prefix "Account: "
        // and name "abc" give "Account: abc".
        userNameTextView.setText(GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("current_account", "string")) + accountname);

        TextView switchAccountTextView = findViewById(MethodHelper.getResId("switchAccountTextView", "id"));
        switchAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchAccountCallback();
            }
        });

        TextView phoneNumberTextView = findViewById(MethodHelper.getResId("phoneNumberTextView", "id"));
        Button bindingButton = findViewById(MethodHelper.getResId("bindingButton", "id"));
        bindingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindingCallback();
            }
        });

        // When a phone is bound, the binding button is disabled and the User singleton's phone
        // number follows the "phone_number" prefix. Otherwise the button stays enabled and the
        // "binding_no" string is appended instead.
        boolean isBinding = UserHelper.isBinding();
        String fullDes;
        if (isBinding) {
            bindingButton.setEnabled(false);
            String phoneNumber = User.sharedInstance().getTel();
            fullDes = GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("phone_number", "string")) + phoneNumber;
        } else {
            bindingButton.setEnabled(true);
            fullDes = GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("phone_number", "string")) + GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("binding_no", "string"));
        }
        phoneNumberTextView.setText(fullDes);

        TextView bindingPhoneTextView = findViewById(MethodHelper.getResId("bindingPhoneTextView", "id"));
        bindingPhoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindingCallback();
            }
        });
        // isBinding is queried again here. On the bound path both binding controls become
        // INVISIBLE, which hides them but still keeps their space in the layout.
        if (UserHelper.isBinding()) {
            bindingButton.setVisibility(View.INVISIBLE);
            bindingPhoneTextView.setVisibility(View.INVISIBLE);
        } else {
            bindingButton.setVisibility(View.VISIBLE);
            bindingButton.setVisibility(View.VISIBLE);
        }

        Button resetPasswordButton = findViewById(MethodHelper.getResId("resetPasswordButton", "id"));
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetPasswordCallback();
            }
        });

        TextView resetPasswordTextView = findViewById(MethodHelper.getResId("resetPasswordTextView", "id"));
        resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetPasswordCallback();
            }
        });
    }

    /**
     * The flag is cleared first. Logout goes through UserHelper with the login listener stored in
     * GlobalVarHelper, so that listener receives the logout result, and then this screen closes.
     */
    private void onSwitchAccountCallback() {
        GlobalVarHelper.setIsUserCenterAction(false);
        UserHelper.logout(GlobalVarHelper.getOnLoginListener());
        finish();
    }

    private void onBindingCallback() {
        // getIsRandom is compared with "0" and "1" to choose between the two binding screens. Any
        // other value starts no screen, yet this screen still finishes below.
        if (User.sharedInstance().getIsRandom().equals("0")) {
            Intent startUserCenterBindingNoPasswordActivity = new Intent(UserCenterMainActivity.this, UserCenterBindingNoPasswordActivity.class);
            startActivity(startUserCenterBindingNoPasswordActivity);
        } else if (User.sharedInstance().getIsRandom().equals("1")) {
            Intent startUserCenterBindingActivity = new Intent(UserCenterMainActivity.this, UserCenterBindingActivity.class);
            startActivity(startUserCenterBindingActivity);
        }

        // Finishing here means the binding screen takes this screen's place on the back stack
        // instead of sitting on top of it.
        finish();
    }

    /**
     * Opens the reset screen and closes this one; the reset screen starts a new
     * UserCenterMainActivity when the user goes back or the reset succeeds.
     */
    private void onResetPasswordCallback() {
        Intent startUserCenterResetPasswordActivity = new Intent(UserCenterMainActivity.this, UserCenterResetPasswordActivity.class);
        startActivity(startUserCenterResetPasswordActivity);

        finish();
    }

    /**
     * This override and the lifecycle overrides below only delegate to super and log the call
     * together with the class name.
     */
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
    }
}
