/*
 * Asks the user to bind the account from FySDKActivity's message map, with the account name
 * colored red inside the localized tip. Cancel closes the SDK container activity stored in
 * GlobalVarHelper. Confirm replaces this fragment in the host FySDKActivity with the binding
 * screen chosen by the current User's isRandom value.
 */
package com.cyravel.fysdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyravel.fysdk.model.User;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.Map;

public class BindingAlertFragment extends Fragment {
    /**
     * Set from getActivity() in every onCreateView and used by the confirm button to swap
     * fragments; the cast requires the host to be a FySDKActivity.
     */
    private static FySDKActivity fySDKActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fySDKActivity=(FySDKActivity)getActivity();
        //通过LayoutInflater的inflate方法绑定我们之前创建的布局文件
        View myFragmentView = inflater.inflate(MethodHelper.getResId("fragment_binding_alert", "layout"), container, false);

        //获取data
        Map data=FySDKActivity.getMsg();
        //获取用户名和密码
        final String account=(String)data.get("account");
        String password=(String)data.get("password");

        TextView bindingTipTextView=myFragmentView.findViewById(MethodHelper.getResId("bindingTipTextView", "id"));

        String bindingTipPrefix=GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("binding_tip_prefix", "string"));
        String bindingTipSuffix=GlobalVarHelper.getMainActivityObject().getString(MethodHelper.getResId("binding_tip_suffix", "string"));

        // The tip is prefix, account and suffix from string resources; account must not be null,
        // because its length sets the span below.
        String bindingTip=bindingTipPrefix+account+bindingTipSuffix;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bindingTip);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // The red span starts at index 5 and ends, exclusive, at account.length() + 6, so for
        // account abc it covers indices 5 through 8. setSpan throws if that end passes the tip's
        // length.
        spannableStringBuilder.setSpan(foregroundColorSpan, 5, account.length() + 5 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindingTipTextView.setText(spannableStringBuilder);

        final Button cancelButton=myFragmentView.findViewById(MethodHelper.getResId("cancelButton","id"));
        cancelButton.setOnClickListener(new View.OnClickListener() {//绑定按钮监听事件
            public void onClick(View v) {
                //关闭软键盘
                MethodHelper.hideSoftInput(v);
                // Cancel finishes the whole SDK container activity rather than removing only this
                // fragment.
                GlobalVarHelper.getSdkContainer().finish();
            }
        });

        final Button confirmButton=myFragmentView.findViewById(MethodHelper.getResId("confirmButton","id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {//绑定按钮监听事件
            public void onClick(View v) {
                //关闭软键盘
                MethodHelper.hideSoftInput(v);

                // isRandom 0 opens BindingNoPasswordFragment and 1 opens BindingFragment; any
                // other value replaces nothing and leaves this alert showing.
                if (User.sharedInstance().getIsRandom().equals("0")) {
                    //创建Fragment
                    BindingNoPasswordFragment bindingNoPasswordFragment = new BindingNoPasswordFragment();
                    //替换Fragment
                    fySDKActivity.replaceFragment(bindingNoPasswordFragment);
                }else if (User.sharedInstance().getIsRandom().equals("1")) {
                    //创建Fragment
                    BindingFragment bindingFragment = new BindingFragment();
                    //替换Fragment
                    fySDKActivity.replaceFragment(bindingFragment);
                }
            }
        });

        //返回被创建的View
        return myFragmentView;
    }
}
