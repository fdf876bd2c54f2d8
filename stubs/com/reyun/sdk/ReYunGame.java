/*
 * Stand-in for the ReYun game analytics SDK (ReYunGame), which no registry serves, and nothing is
 * sent anywhere here. Each report is printed with its values and kept, as one line such as
 * "setQuest questId=q1 status=c questType=main", in the public static list calls, oldest first.
 */
package com.reyun.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReYunGame {

    public enum Gender {
        M, F, O, UNKNOWN
    }

    public enum QuestStatus {
        a, c, f
    }

    /** The context given to initWithKeyAndChannelId. */
    public static volatile Context context;
    /** Every call so far, oldest first, as "methodName name=value ...". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void initWithKeyAndChannelId(Context context, String appId, String channelId) {
        ReYunGame.context = context;
        record("initWithKeyAndChannelId appId=" + appId + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age,
            String serverId, String roleName) {
        record("setRegisterWithAccountID accountId=" + accountId + " accountType=" + accountType + " gender=" + gender
                + " age=" + age + " serverId=" + serverId + " roleName=" + roleName);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName,
            Gender gender, String age) {
        record("setLoginWithAccountID accountId=" + accountId + " level=" + level + " serverId=" + serverId
                + " roleName=" + roleName + " gender=" + gender + " age=" + age);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
            float virtualCoinAmount, String iapName, int iapAmount, int level) {
        record("setPayment transactionId=" + transactionId + " paymentType=" + paymentType + " currencyType="
                + currencyType + " currencyAmount=" + currencyAmount + " virtualCoinAmount=" + virtualCoinAmount
                + " iapName=" + iapName + " iapAmount=" + iapAmount + " level=" + level);
    }

    public static void setEconomy(String itemName, int itemAmount, float itemTotalPrice) {
        record("setEconomy itemName=" + itemName + " itemAmount=" + itemAmount + " itemTotalPrice=" + itemTotalPrice);
    }

    public static void setQuest(String questId, QuestStatus status, String questType) {
        record("setQuest questId=" + questId + " status=" + status + " questType=" + questType);
    }

    public static void setEvent(String eventName, Map<?, ?> properties) {
        record("setEvent eventName=" + eventName + " properties=" + properties);
    }

    public static void exitSdk() {
        record("exitSdk");
    }

    private static void record(String call) {
        System.out.println("ReYunGame." + call);
        calls.add(call);
    }
}
