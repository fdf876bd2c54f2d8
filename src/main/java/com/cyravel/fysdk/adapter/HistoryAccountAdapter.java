/*
 * Array adapter for the list of remembered accounts: each row shows an account string and a delete
 * button tagged with its row position. Pressing delete reloads the saved account list from
 * UserHelper, saves it back without that position, and asks the shared JListPopupWindow to update.
 * What changes is the saved list, not this adapter's own array.
 */
package com.cyravel.fysdk.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyravel.fysdk.custom_controller.JDeleteButton;
import com.cyravel.fysdk.custom_controller.JListPopupWindow;
import com.cyravel.fysdk.listener.JOnclickListener;
import com.cyravel.fysdk.model.HistoryAccount;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.ArrayList;

public class HistoryAccountAdapter extends ArrayAdapter<HistoryAccount> {
    /**
     * Kept because getView inflates the row layout itself.
     */
    private int resourceId;

    public HistoryAccountAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<HistoryAccount> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        HistoryAccount historyAccount = getItem(position);  // 获取当前项的实例
        // 加载历史账号布局
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView accountTextView = view.findViewById(MethodHelper.getResId("accountTextView", "id"));  // 获取历史账号文本框
        JDeleteButton deleteHistoryAccountButton = view.findViewById(MethodHelper.getResId("deleteHistoryAccountButton", "id"));  // 获取删除按钮
        // The position is stored on the button so that the one shared click listener can tell
        // which row was pressed.
        deleteHistoryAccountButton.setIndex(position);
        deleteHistoryAccountButton.setOnClickListener(deleteHistoryAccountButtonListener);
        accountTextView.setText(historyAccount.getAccount());  // 设置当前项的account值
        return view;
    }

    /**
     * 删除按钮点击事件
     */
    private JOnclickListener deleteHistoryAccountButtonListener = new JOnclickListener() {
        @Override
        public void onClick(View v) {
            // Every row's button uses this same listener, so the view is cast back to
            // JDeleteButton to read its stored index.
            JDeleteButton jDeleteButton = (JDeleteButton) v;
            int index = jDeleteButton.getIndex();
            LogHelper.showLog("点击了第 " + index + " 个删除按钮！");
            // 获取已保存的历史账号列表
            ArrayList historyAccounts = UserHelper.getHistoryAccount();
            // 将除去指定位置的列表保存并覆盖原有列表
            ArrayList backUpHistoryAccounts = new ArrayList();
            // Copies every entry except the one at index. For example, saved [a, b, c] with index
            // 1 becomes [a, c], and an index outside the list removes nothing. This relies on row
            // positions matching the order of the saved list.
            for (int i = 0; i < historyAccounts.size(); i++) {
                if (i != index) {
                    backUpHistoryAccounts.add(historyAccounts.get(i));
                }
            }

            // Saving comes before the popup update, so anything that rereads the saved list during
            // the update sees the removal.
            UserHelper.saveHistoryAccount(backUpHistoryAccounts);

            JListPopupWindow.updateListPopupWindow();
        }
    };
}
