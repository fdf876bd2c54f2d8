/*
 * Holds one account name and its password for the history account list; the class lets both be set
 * but only the account be read back.
 */
package com.cyravel.fysdk.model;

/**
 * Describe:
 * 历史账户，保存账号及其密码，供历史账户列表使用
 */

public class HistoryAccount {
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }
    public String getAccount() {
        return this.account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
