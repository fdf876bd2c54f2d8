/*
 * Acts as the SDK's login host screen: on creation it registers itself as the SDK container and
 * then either signs in silently or shows the login fragment. A logout request always shows the
 * login form. Silent login needs both the auto-login and remember-password settings set to "YES"
 * and a non-empty stored account and password. A static map lets other code pass data into the
 * screens it hosts.
 */
package com.cyravel.fysdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JBaseActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.Map;

import org.json.JSONException;

/**
 * 与 SDK 有关的 Activity：
 *
 */
public class FySDKActivity extends JBaseActivity {

    /**
     * 传递数据
     */
    private static Map MSG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with the id "container", which replaceFragment uses.
        setContentView(MethodHelper.getResId("activity_fysdk", "layout"));

        GlobalVarHelper.setSdkContainer(this);

        Intent intent = getIntent();

        String actionType = null;
        if (intent != null) {
            actionType = intent.getStringExtra("action_type");
        }

        // Read before the branch so that both settings and the stored credentials are known before
        // the branch is chosen.
        String isAutoLogin = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN);

        String account = "";
        String password = "";
        try {
            account = UserHelper.getAccount();
            password = UserHelper.getPassword();
        } catch (JSONException e) {
            // If reading the stored credentials fails, they stay empty strings, so the form is
            // shown instead of a silent login.
            e.printStackTrace();
        }

        if ("logout".equals(actionType)) {
            LoginFragment loginFragment = new LoginFragment();
            replaceFragment(loginFragment);
        } else {
            String isRememberPassword = MethodHelper.getSetting(SDKConfigs.SDK_CONFIG_IS_REMEMBER_PASSWORD);

            if (("YES".equals(isAutoLogin)) && (account != null) && (! "".equals(account)) && (password != null) && (! "".equals(password)) &&
                    ("YES".equals(isRememberPassword))) {
                try {
                    // The result is delivered only through the listener from GlobalVarHelper; no
                    // fragment is added on this path.
                    UserHelper.login(account, password, GlobalVarHelper.getOnLoginListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LoginFragment loginFragment = new LoginFragment();
                replaceFragment(loginFragment);
            }
        }
    }

    /**
     * 设置参数
     *
     * @param msg
     */
    public static void setMsg(Map msg) {
        // The previous map is emptied in place before the new reference replaces it.
        if (MSG != null && MSG.size() > 0) {
            MSG.clear();
        }
        MSG = msg;
    }

    public static Map getMsg() {
        return MSG;
    }

    /**
     * 替换 Fragment
     *
     * @param fragment
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (transaction != null) {
            //转场动画
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

            // Replaces whatever is inside the "container" view, so only one SDK screen fragment is
            // shown at a time.
            transaction.replace(MethodHelper.getResId("container", "id"), fragment);
            transaction.commit();
        }
    }

    /**
     * Overridden without calling super, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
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
    }
}
