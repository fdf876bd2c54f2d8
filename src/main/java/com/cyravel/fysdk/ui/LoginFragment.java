/*
 * Builds the login screen. On creation it loads the last saved account and password, passes them
 * to the hosting activity through setMsg, and fills the form from the stored remember-password and
 * auto-login settings. Tapping the right-hand icon of the account field opens a shared popup of
 * earlier accounts, and picking one copies its account and password into the form. The login,
 * tourist, register and find-password controls each hide the soft keyboard first. They then either
 * call UserHelper with the global login listener or ask the activity to swap in another fragment.
 */
package com.cyravel.fysdk.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JListPopupWindow;
import com.cyravel.fysdk.custom_controller.JToast;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment{

    /**
     * Set in onCreateView; the click handlers below use it to switch fragments.
     */
    private FySDKActivity fySDKActivity;
    /**
     * Refilled from UserHelper each time the view is created; these start as empty strings until
     * the first load succeeds.
     */
    private static String account = "";
    private static String password = "";

    /**
     * Indexes into the four-element array from getCompoundDrawables (left, top, right, bottom);
     * only the right index is read here.
     */
    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;
    private ListPopupWindow listPopupWindow;
    private String[] list;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fySDKActivity = (FySDKActivity) getActivity();
        try {
            //获取上次登录或者注册的用户的账号和密码并把它设置下
            account = UserHelper.getAccount();
            password = UserHelper.getPassword();

            // Raw map of the loaded credentials for the activity; if a UserHelper call throws,
            // setMsg is skipped and the static fields keep their earlier values.
            Map msg = new HashMap();
            msg.put("account", account);
            msg.put("password", password);
            FySDKActivity.setMsg(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(MethodHelper.getResId("fragment_login", "layout"), container, false);
        final EditText accountInputEditText = view.findViewById(MethodHelper.getResId("accountInputEditText", "id"));
        // Relies on the layout giving the account field a right compound drawable; the resizing
        // below reads its minimum size.
        Drawable sdkAccountRightButtonDrawable = accountInputEditText.getCompoundDrawables()[DRAWABLE_RIGHT];
        //改变右侧图标大小，宽高一致
        float scaleX = 0.4f;
        float scaleY = 0.4f;
        // Only the scaled width counts, because top is overwritten with left so the icon is
        // square. Example: a 50 px minimum width gives left 20, and bounds from -10 to 10 make the
        // icon 20 px wide and 20 px tall.
        float left = sdkAccountRightButtonDrawable.getMinimumWidth()*scaleX;
        float top = sdkAccountRightButtonDrawable.getMinimumHeight()*scaleY;
        top = left;
        sdkAccountRightButtonDrawable.setBounds(-10,0,(int)left - 10, (int)top);
        // Setting the drawable again with its new bounds applies the size; the other three
        // drawable slots are cleared.
        accountInputEditText.setCompoundDrawables(null, null, sdkAccountRightButtonDrawable, null);
        accountInputEditText.setText(account);
        final EditText passwordInputEditText = view.findViewById(MethodHelper.getResId("passwordInputEditText", "id"));

        //记住密码配置，YES表示记住，NO表示不记住，""表示第一次
        String isRememberPassword = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD);
        if ("YES".equals(isRememberPassword)) {
            passwordInputEditText.setText(password);
        } else if ("NO".equals(isRememberPassword)) {
            passwordInputEditText.setText("");
        } else if ("".equals(isRememberPassword)) {
            MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD, "YES");
            passwordInputEditText.setText(password);
        }
        // The listener uses listPopupWindow, which is assigned further down; touches only arrive
        // after onCreateView has returned and the field is set.
        accountInputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable[] drawables = accountInputEditText.getCompoundDrawables();
                    // The tap zone is the drawable's bounds width measured in from the field's
                    // right edge. For example, 30 px on a 300 px wide field means x from 270 up.
                    // Returning true consumes the release so the field does not treat it as an
                    // ordinary tap.
                    if (event.getX() >= accountInputEditText.getWidth() - drawables[DRAWABLE_RIGHT].getBounds().width()) {
                        LogHelper.showLog("点击历史账号按钮");
                        listPopupWindow.show();
                        return true;
                    }
                }
                return false;
            }
        });

        // JListPopupWindow hands out one shared instance, so its anchor and item listener are
        // replaced each time this view is built.
        listPopupWindow = JListPopupWindow.sharedInstance();
        listPopupWindow.setAnchorView(accountInputEditText);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes UserHelper's history list. Each entry maps
                    // keys, named pid here, to an object whose first key is the account and whose
                    // value is the password.
                    JSONObject loginedSuccessUserJSONObject = (JSONObject) UserHelper.getHistoryAccount().get(position);
                    Iterator<String> iterator = loginedSuccessUserJSONObject.keys();
                    // Every outer key is visited and each overwrites both fields, so with several
                    // keys the last one iterated wins.
                    while (iterator.hasNext()) {
                        String pid = iterator.next();
                        JSONObject ucidAccount = loginedSuccessUserJSONObject.getJSONObject(pid);
                        Iterator<String> ucidAccountIterator = ucidAccount.keys();
                        String lastLoginAccount = ucidAccountIterator.next();
                        String lastLoginPassword = ucidAccount.getString(lastLoginAccount);
                        accountInputEditText.setText(lastLoginAccount);
                        passwordInputEditText.setText(lastLoginPassword);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed even when parsing fails, so a pick always closes the popup.
                listPopupWindow.dismiss();
            }
        });

        final CheckBox rememberPasswordCheckbox = view.findViewById(MethodHelper.getResId("rememberPasswordCheckBox", "id"));
        // An empty or unrecognised setting ticks the box, matching the YES default saved above.
        if ("YES".equals(isRememberPassword)) {
            rememberPasswordCheckbox.setChecked(true);
        } else if ("NO".equals(isRememberPassword)) {
            rememberPasswordCheckbox.setChecked(false);
        } else {
            rememberPasswordCheckbox.setChecked(true);
        }
        // Only saves the choice; the password field is not cleared or filled until the view is
        // built again.
        rememberPasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton inRemember, boolean isChecked) {
                if (isChecked) {
                    MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD, "YES");
                } else {
                    MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD, "NO");
                }
            }
        });

        CheckBox autoLoginCheckbox = view.findViewById(MethodHelper.getResId("autoLoginCheckBox", "id"));
        String isAutoLogin = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN);
        if ("YES".equals(isAutoLogin)) {
            autoLoginCheckbox.setChecked(true);
        } else {
            autoLoginCheckbox.setChecked(false);
        }
        autoLoginCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton autoLogin, boolean isChecked) {
                if (isChecked) {
                    // Turning auto-login on also ticks remember-password, which fires that box's
                    // listener and saves YES there as well. Turning auto-login off leaves
                    // remember-password as it is.
                    rememberPasswordCheckbox.setChecked(isChecked);
                    MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN, "YES");
                } else {
                    MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN, "NO");
                }
            }
        });

        Button loginButton = view.findViewById(MethodHelper.getResId("loginButton", "id"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // Reads the fields at click time rather than the static copies, so edits and
                // history picks are what get sent.
                String account = accountInputEditText.getText().toString();
                String password = passwordInputEditText.getText().toString();
                try {
                    UserHelper.login(account, password, GlobalVarHelper.getOnLoginListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Button touristButton = view.findViewById(MethodHelper.getResId("touristButton", "id"));
        touristButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                String account = accountInputEditText.getText().toString();
                // Tourist login runs only when the account field is empty; otherwise a toast with
                // the account_exist string is shown and nothing is sent.
                if(account.length() <= 0) {
                    try {
                        UserHelper.touristLogin(GlobalVarHelper.getOnLoginListener());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JToast.showToast(GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("account_exist", "string")));
                }

            }
        });
        Button registerButton = view.findViewById(MethodHelper.getResId("rigisterButton", "id"));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                // Each click creates a new fragment instance and hands it to the activity's
                // replaceFragment.
                RegisterPhoneModeFragment registerPhoneModeFragment = new RegisterPhoneModeFragment();
                fySDKActivity.replaceFragment(registerPhoneModeFragment);
            }
        });
        View findPasswordTextView = view.findViewById(MethodHelper.getResId("findPasswordTextView", "id"));
        findPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodHelper.hideSoftInput(v);
                ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                fySDKActivity.replaceFragment(resetPasswordFragment);
            }
        });
        return view;
    }



}
