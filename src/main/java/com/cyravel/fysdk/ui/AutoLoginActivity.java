/*
 * Shows a welcome screen for a saved account, then after a delay opens FySDKActivity and closes
 * itself. Without a saved account and password it opens FySDKActivity at once. The pending jump is
 * held in the timer and timerTask fields, and both the switch-account button and onDestroy cancel
 * it so it cannot fire after either. The button also stores NO under SDK_CONFIG_IS_AUTOLOGIN
 * before opening FySDKActivity.
 */
package com.cyravel.fysdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JBaseActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class AutoLoginActivity extends JBaseActivity {

    /**
     * Both fields are null when no jump is pending, and every cancel path sets them back to null
     * after cancelling.
     */
    private TimerTask timerTask=null;
    private Timer timer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MethodHelper.getResId("activity_auto_login","layout"));

        //接管当前界面
        GlobalVarHelper.setSdkContainer(this);

        //判断当前帐号和密码是否已保存
        try {
            String currentAccount=UserHelper.getAccount();
            String currentPassword=UserHelper.getPassword();

            // Account and password each count as saved only when non-null, non-empty and not the
            // literal text null; both must pass to take the delayed path.
            if (currentAccount != null && currentAccount.length() > 0 && !"null".equals(currentAccount) && currentPassword != null && currentPassword.length() > 0 && !"null".equals(currentPassword)) {
                //延迟执行
                if(timerTask!=null){
                    timerTask.cancel();
                    timerTask=null;
                }
                if(timer!=null){
                    timer.cancel();
                    timer.purge();
                    timer=null;
                }
                // Any earlier timer is cancelled and purged before a new one is made, so at most
                // one jump is pending.
                timer=new Timer();
                // Runs once on the Timer's own thread after the auto-login waiting interval.
                timerTask=new TimerTask() {
                    @Override
                    public void run() {
                        //跳转下一步
                        Intent startActivity = new Intent(AutoLoginActivity.this, FySDKActivity.class);
                        startActivity(startActivity);
                        finish();
                    }
                };
                timer.schedule(timerTask, SDKConfigs.AUTO_LOGIN_WAITING_INTERVAL);
            } else {
                //切换到登录界面
                Intent startActivity = new Intent(this, FySDKActivity.class);
                startActivity(startActivity);
                finish();
            }
        } catch (JSONException e) {
            // If reading the saved account or password throws JSONException, the login screen
            // opens as when nothing is saved.
            e.printStackTrace();
            Intent startActivity = new Intent(this, FySDKActivity.class);
            startActivity(startActivity);
            finish();
        }

        // The welcome text is set whichever branch ran above. It is the account followed by the
        // welcom_tips string, so a missing account shows as null.
        TextView welcomeTipsTextView=findViewById(MethodHelper.getResId("welcomTipsTextView","id"));
        try {
            String currentAccount=UserHelper.getAccount();
            welcomeTipsTextView.setText(currentAccount+GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("welcom_tips","string")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Button switchAccountButton=findViewById(MethodHelper.getResId("switchAccountButton","id"));
        // The click turns auto login off and cancels the pending jump first, so FySDKActivity is
        // started only by the click and not again by the timer.
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭自动登录
                MethodHelper.saveSetting(SDKConfigs.SDK_CONFIG_IS_AUTO_LOGIN,"NO");

                //取消当前timer
                if(timerTask!=null){
                    timerTask.cancel();
                    timerTask=null;
                }
                if(timer!=null){
                    timer.cancel();
                    timer.purge();
                    timer=null;
                }

                //跳转到登录页面
                Intent startActivity=new Intent(AutoLoginActivity.this,FySDKActivity.class);
                startActivity(startActivity);
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.showLog(getLocalClassName()+" 调用了 onConfigurationChanged 方法！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.showLog(getLocalClassName()+" 调用了 onResume 方法！");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.showLog(getLocalClassName()+" 调用了 onStop 方法！");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.showLog(getLocalClassName()+" 调用了 onDestroy 方法！");

        //取消当前timer
        if(timerTask!=null){
            // Cancelling here stops a pending jump from starting FySDKActivity after this activity
            // has been destroyed.
            timerTask.cancel();
            timerTask=null;
        }
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
    }
}
