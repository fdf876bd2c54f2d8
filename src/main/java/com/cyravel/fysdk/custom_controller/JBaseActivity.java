/*
 * Base activity that adds each instance to ActivityHelper on creation and removes it on
 * destruction, keeping subclasses tracked while alive.
 */
package com.cyravel.fysdk.custom_controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyravel.fysdk.utils.ActivityHelper;

/**
 * Describe:
 * 程序的Activity基类，主要用于将Activity添加入ActivityHelper中统一管理
 */

public class JBaseActivity extends AppCompatActivity {
    /**
     * Subclasses that override this or onDestroy must call super, or the tracking is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前Activity加入Activity管理类
        ActivityHelper.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将当前Activity移出Activity管理类
        ActivityHelper.removeActivity(this);
    }

}
