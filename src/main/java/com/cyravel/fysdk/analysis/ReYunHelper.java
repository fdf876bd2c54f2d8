/*
 * Bridge from the SDK's own report calls to the ReYunGame analytics library. Most methods pass
 * their arguments through unchanged. The register and login reports turn a gender string into a
 * ReYunGame.Gender value, and the quest report turns a status string into a ReYunGame.QuestStatus.
 * initSDK uses the main activity stored in GlobalVarHelper, so that must be set first, and exitSDK
 * shuts the library down.
 */
package com.cyravel.fysdk.analysis;

import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.reyun.sdk.ReYunGame;

import java.util.Map;

public class ReYunHelper {

    /**
     * 初始化 SDK
     *
     * @param appID     应用ID
     * @param channelID 渠道ID
     */
    public static void initSDK(String appID, String channelID) {
        // The context comes from GlobalVarHelper, not from a parameter, so the main activity has
        // to be stored before this runs.
        ReYunGame.initWithKeyAndChannelId(GlobalVarHelper.getMainActivityObject(), appID, channelID);
    }

    /**
     * 注册用户角色信息数据上报
     *
     * @param accountId   用户账号 ID
     * @param accountType 用户账号类型
     * @param gender      用户性别
     * @param age         用户年龄
     * @param serverId    游戏区服
     * @param roleName    角色名称
     */
    public static void setRegisterWithAccountID(String accountId, String accountType, String gender, String age, String serverId, String roleName) {
        ReYunGame.Gender playerGender;
        // Matching is exact and case-sensitive. "m", "f" and "o" map to M, F and O, while anything
        // else, such as "M", "male" or null, becomes UNKNOWN.
        if ("m".equals(gender)) {
            playerGender = ReYunGame.Gender.M;
        } else if ("f".equals(gender)) {
            playerGender = ReYunGame.Gender.F;
        } else if ("o".equals(gender)) {
            playerGender = ReYunGame.Gender.O;
        } else {
            playerGender = ReYunGame.Gender.UNKNOWN;
        }
        ReYunGame.setRegisterWithAccountID(accountId, accountType, playerGender, age, serverId, roleName);
    }

    /**
     * 登录用户角色信息数据上报
     *
     * @param accountId     用户账号ID
     * @param playerLevel   用户账号等级
     * @param serverId      游戏区服
     * @param roleName      角色名称
     * @param playerGender  用户性别
     * @param playerAge     用户年龄
     */
    public static void setLoginWithAccountID(String accountId, int playerLevel, String serverId, String roleName, String playerGender, String playerAge) {
        ReYunGame.Gender gender;
        // Same gender mapping as the register report, applied to playerGender; the age is passed
        // on unchanged as a string.
        if ("m".equals(playerGender)) {
            gender = ReYunGame.Gender.M;
        } else if ("f".equals(playerGender)) {
            gender = ReYunGame.Gender.F;
        } else if ("o".equals(playerGender)) {
            gender = ReYunGame.Gender.O;
        } else {
            gender = ReYunGame.Gender.UNKNOWN;
        }
        ReYunGame.setLoginWithAccountID(accountId, playerLevel, serverId, roleName, gender, playerAge);
    }

    /**
     * 充值流水数据上报
     *
     * @param transactionId       交易订单号
     * @param paymentType         充值方式名称
     * @param currencyType         人民币 CNY
     * @param currencyAmount                    货币金额
     * @param virtualCoinAmount                  虚拟币金额
     * @param iapName              充值商品名称
     * @param iapAmount                  充值商品数量
     * @param playerLevel      支付时角色等级
     */
    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName,int iapAmount,int playerLevel) {
        // Amounts arrive as floats and counts as ints, and all are forwarded without conversion or
        // checks.
        ReYunGame.setPayment(transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, playerLevel);
    }

    /**
     * 虚拟货币交易数据上报
     *
     * @param itemName  道具名称
     * @param itemAmount  道具数量
     * @param itemTotalPrice  交易金额
     */
    public static void setEconomy(String itemName,int itemAmount,float itemTotalPrice) {
        ReYunGame.setEconomy(itemName, itemAmount, itemTotalPrice);
    }

    /**
     * 任务系统数据上报
     *
     * @param questId  任务ID
     * @param status  任务状态
     * @param questType  任务类型
     */
    public static void setQuest(String questId, String status, String questType) {
        // Starts as null and, unlike gender, has no fallback value. A status other than "a", "c"
        // or "f", including "A" or null, reaches ReYunGame.setQuest as null.
        ReYunGame.QuestStatus questStatus = null;
        if ("a".equals(status)) {
            questStatus = ReYunGame.QuestStatus.a;
        } else if ("c".equals(status)) {
            questStatus = ReYunGame.QuestStatus.c;
        } else if ("f".equals(status)) {
            questStatus = ReYunGame.QuestStatus.f;
        }
        ReYunGame.setQuest(questId, questStatus, questType);
    }

    /**
     * 自定义数据上报
     *
     * @param eventName         自定义的事件名称
     * @param properties    事件属性
     */
    public static void setEvent(String eventName, Map properties) {
        // The raw Map is handed to ReYunGame as it is; no copy or type check is made here.
        ReYunGame.setEvent(eventName, properties);
    }

    /**
     * 退出热云SDK
     */
    public static void exitSDK() {
        // Reached both from FySDK.exitReYunSDK and from FySDK.onDestroy.
        ReYunGame.exitSdk();
    }
}
