/*
 * Keeps one lazily created modal popup listing saved history accounts. sharedInstance builds it on
 * first use, with the main activity as context and an adapter fed by getDataSources, which
 * flattens the stored JSON into HistoryAccount objects. Both update methods rebuild the adapter
 * from storage. Only updateListPopupWindow also dismisses and re-shows the popup.
 */
package com.cyravel.fysdk.custom_controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

import com.cyravel.fysdk.adapter.HistoryAccountAdapter;
import com.cyravel.fysdk.model.HistoryAccount;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:
 * 自定义ListPopupWindow
 */

public class JListPopupWindow extends ListPopupWindow{
    //自定义单例ListPopupWindow对象
    private static JListPopupWindow jListPopupWindow = null;

    public JListPopupWindow(@NonNull Context context) {
        super(context);
    }

    public JListPopupWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 单例获取ListPopupWindow实例
     * @return——获取ListPopupWindow单例
     */
    public static JListPopupWindow sharedInstance(){
        // The popup is created once and later calls return the same object, so its context stays
        // whichever main activity existed on the first call.
        if(jListPopupWindow == null){
            jListPopupWindow = new JListPopupWindow(GlobalVarHelper.getMainActivityObject());
            //设置ListPopupWindow焦点获取能力——获取
            jListPopupWindow.setModal(true);
            //设置ListPopupWindow分配Adapter
            jListPopupWindow.setAdapter(new HistoryAccountAdapter(GlobalVarHelper.getMainActivityObject(), MethodHelper.getResId("history_account_cell_layout", "layout"), JListPopupWindow.getDataSources()));
        }
        return jListPopupWindow;
    }

    /**
     * Each stored entry is a JSONObject whose keys each map to an inner object holding an
     * account-to-password pair, and only the inner object's first key is read. For example,
     * [{"p1":{"alice":"pw"}}] yields one HistoryAccount alice/pw, while an entry with two outer
     * keys yields two accounts.
     */
    private static ArrayList<HistoryAccount> getDataSources(){
        //读取采用SharedPreferences方式存储的历史账户数据
        ArrayList dataSources = UserHelper.getHistoryAccount();

        //判断dataSources是否为空
        if (dataSources == null){
            // A null read is treated as an empty list, so the popup shows no rows.
            dataSources = new ArrayList<>();
        }
        ArrayList<HistoryAccount> historyAccountList = new ArrayList<>();
        if(dataSources.size() > 0) {
            for (int i = 0; i < dataSources.size(); i++) {
                JSONObject temp = (JSONObject) dataSources.get(i);
                Iterator<String> keyIter = temp.keys();
                while (keyIter.hasNext()) {
                    String pidKey = keyIter.next();
                    // A JSONException on one key, such as a value that is not an object, is
                    // printed and skips only that account; the remaining keys and entries are
                    // still read.
                    try {
                        JSONObject accountsJSON = temp.getJSONObject(pidKey);
                        //获取到账号信息
                        Iterator<String> accountsIter = accountsJSON.keys();
                        String account = accountsIter.next();
                        String password = accountsJSON.getString(account);
                        HistoryAccount tempHistoryAccount = new HistoryAccount();
                        tempHistoryAccount.setAccount(account);
                        tempHistoryAccount.setPassword(password);
                        //将每一个账户的信息按次序存入数组中
                        historyAccountList.add(tempHistoryAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //将JSONObject类型数据转换为【ArrayList<HistoryAccount>】类型
        return historyAccountList;
    }

    /**
     * 更新ListPopupWindow
     */
    public static void updateListPopupWindow(){
        // Swaps in an adapter rebuilt from storage, then dismisses and shows the popup again so
        // the visible list reflects it.
        if(sharedInstance() != null){
            sharedInstance().setAdapter(new HistoryAccountAdapter(GlobalVarHelper.getMainActivityObject(), MethodHelper.getResId("history_account_cell_layout","layout"), getDataSources()));
            sharedInstance().dismiss();
            sharedInstance().show();
        }
    }

    /**
     * Only replaces the adapter; the popup is neither dismissed nor shown.
     */
    public static void updateListPopupWindowDataSources(){
        sharedInstance().setAdapter(new HistoryAccountAdapter(GlobalVarHelper.getMainActivityObject(), MethodHelper.getResId("history_account_cell_layout","layout"), getDataSources()));
    }
}
