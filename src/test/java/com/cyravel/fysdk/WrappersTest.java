/*
 * Checks FySDK's thin wrappers around the SMS, ReYun and push libraries by reading what those
 * library classes record: SMSSDK.calls, ReYunGame.calls and JPushInterface's fields and local
 * notifications. The game activity is built directly, without TestGame.start, and the static
 * recordings are emptied before each test. The tests cover arguments passed through, the mapping
 * of gender and quest status, the logged alias and tag results, and local notifications built from
 * a time of day.
 */
package com.cyravel.fysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.cyravel.fysdk.push.PushHelper;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.reyun.sdk.ReYunGame;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.smssdk.SMSSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest {

    private FYU3DActivity game;

    @Before
    public void startGame() {
        // Built without TestGame.start, so no server is started; none of these tests waits for a
        // server answer.
        game = Robolectric.buildActivity(FYU3DActivity.class).setup().get();
        // The recorded calls sit in static lists, so they are emptied before each test.
        SMSSDK.calls.clear();
        ReYunGame.calls.clear();
        JPushInterface.localNotifications.clear();
    }

    @Test
    public void smsSdkInitAndTheCodeRequestOfAScreen() {
        FySDK.initSmsSDK("key", "secret");
        FySDK.login(new TestGame.LoginRecorder());
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        // Tapping find-password and idling the main looper brings up the phone field and code
        // button used below.
        screen.findViewById(MethodHelper.getResId("findPasswordTextView", "id")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = screen.findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"));

        // The five-digit number gets the phone_number_error toast and no SMS call, as the exact
        // call list at the end shows; the eleven-digit one goes out with country 86.
        phone.setText("12345");
        screen.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id")).performClick();
        assertEquals(TestGame.string("phone_number_error"), TestGame.latestToast());
        phone.setText("13800000000");
        screen.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id")).performClick();

        assertArrayEquals(new String[] {"initSDK appKey=key appSecret=secret",
                "getVerificationCode country=86 phone=13800000000"}, SMSSDK.calls.toArray());
    }

    @Test
    public void reYunReportsReachTheStandIn() {
        // The game activity passed in earlier becomes ReYunGame's context.
        FySDK.initReYunSDK("app1", "taptap");
        assertSame(game, ReYunGame.context);
        FySDK.setReYunRegisterWithAccountID("acc", "guest", "m", "18", "s1", "Ann");
        // Level, amounts and prices go in as numbers and are recorded as text: 7 stays 7, 6.5f
        // becomes 6.5 and 65f becomes 65.0.
        FySDK.setReYunLoginWithAccountID("acc", 7, "s1", "Ann", "f", "18");
        FySDK.setReYunPayment("o1", "wft", "CNY", 6.5f, 65f, "gems", 2, 7);
        FySDK.setReYunEconomy("gem", 100, 6.5f);
        FySDK.setReYunQuest("q1", "a", "main");
        FySDK.setReYunCustomEvent("open", Collections.singletonMap("k", "v"));
        // exitReYunSDK and onDestroy each record an exitSdk, hence the two at the end of the
        // expected list.
        FySDK.exitReYunSDK();
        FySDK.onDestroy();

        assertArrayEquals(new String[] {
                "initWithKeyAndChannelId appId=app1 channelId=taptap",
                "setRegisterWithAccountID accountId=acc accountType=guest gender=M age=18 serverId=s1 roleName=Ann",
                "setLoginWithAccountID accountId=acc level=7 serverId=s1 roleName=Ann gender=F age=18",
                "setPayment transactionId=o1 paymentType=wft currencyType=CNY currencyAmount=6.5 virtualCoinAmount=65.0"
                        + " iapName=gems iapAmount=2 level=7",
                "setEconomy itemName=gem itemAmount=100 itemTotalPrice=6.5",
                "setQuest questId=q1 status=a questType=main",
                "setEvent eventName=open properties={k=v}",
                "exitSdk",
                "exitSdk"}, ReYunGame.calls.toArray());
    }

    @Test
    public void reYunGenderAndQuestStatusMapping() {
        List<String> expected = new ArrayList<>();
        // In these cases only lowercase m, f and o map to M, F and O; uppercase M, a word and null
        // become UNKNOWN.
        String[][] genders = {{"m", "M"}, {"f", "F"}, {"o", "O"}, {"M", "UNKNOWN"}, {"male", "UNKNOWN"}, {null, "UNKNOWN"}};
        for (String[] gender : genders) {
            FySDK.setReYunRegisterWithAccountID("acc", "guest", gender[0], "18", "s1", "Ann");
            FySDK.setReYunLoginWithAccountID("acc", 7, "s1", "Ann", gender[0], "18");
            expected.add("setRegisterWithAccountID accountId=acc accountType=guest gender=" + gender[1]
                    + " age=18 serverId=s1 roleName=Ann");
            expected.add("setLoginWithAccountID accountId=acc level=7 serverId=s1 roleName=Ann gender=" + gender[1] + " age=18");
        }
        // Status passes through only as a, c or f here; uppercase A and done are recorded as null.
        String[][] statuses = {{"a", "a"}, {"c", "c"}, {"f", "f"}, {"A", "null"}, {"done", "null"}};
        for (String[] status : statuses) {
            FySDK.setReYunQuest("q1", status[0], "main");
            expected.add("setQuest questId=q1 status=" + status[1] + " questType=main");
        }
        assertEquals(expected, ReYunGame.calls);
    }

    @Test
    public void pushSdkAliasTagsAndLocalNotifications() {
        // A TreeSet keeps the tags sorted, so the logged text is [cn, vip, ] whatever the
        // insertion order.
        Set<String> tags = new TreeSet<>(List.of("vip", "cn"));
        FySDK.initPushSDK(true);
        assertTrue(JPushInterface.debugMode && JPushInterface.initialized);
        FySDK.setPushAlias("a1");
        assertEquals("a1", JPushInterface.alias);
        FySDK.setPushTags(tags);
        // The very set passed in is handed to the push library, not a copy.
        assertSame(tags, JPushInterface.tags);
        FySDK.setPushAliasAndTags("a2", Collections.singleton("new"));
        assertEquals("a2", JPushInterface.alias);
        assertEquals(Collections.singleton("new"), JPushInterface.tags);
        // Each call logs its status code, alias and tags under the FySDK tag: the tags-only call
        // logs alias null, the alias-only call logs [], and each tag is followed by a comma and a
        // space.
        assertTrue(logged("状态码：0， 别名：a1， 标签：[]"));
        assertTrue(logged("状态码：0， 别名：null， 标签：[cn, vip, ]"));
        assertTrue(logged("状态码：0， 别名：a2， 标签：[new, ]"));

        // The time is read as hours, minutes and seconds of today, and the id becomes the Long key
        // in localNotifications.
        PushHelper.addLocalNotification("08:30:15", 7, "Daily", "Come back");
        PushHelper.addLocalNotification("21:05:00", 8, "Night", "Sleep");
        // A time not in that form adds nothing, as the missing key 9 confirms.
        PushHelper.addLocalNotification("8h30", 9, "Bad", "time");
        JPushLocalNotification daily = JPushInterface.localNotifications.get(7L);
        assertEquals("Daily", daily.getTitle());
        assertEquals("Come back", daily.getContent());
        Calendar at = Calendar.getInstance();
        at.setTime(daily.getBroadcastTime());
        assertArrayEquals(new int[] {8, 30, 15},
                new int[] {at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)});
        Calendar today = Calendar.getInstance();
        // The date must be today even when 08:30:15 has already passed, so the notification is
        // never moved to the next day.
        assertArrayEquals(new int[] {today.get(Calendar.YEAR), today.get(Calendar.DAY_OF_YEAR)},
                new int[] {at.get(Calendar.YEAR), at.get(Calendar.DAY_OF_YEAR)});
        assertFalse(JPushInterface.localNotifications.containsKey(9L));

        // Removing id 7 leaves only 8, and clearing removes the rest.
        PushHelper.removeLocalNotification(7);
        assertEquals(Collections.singleton(8L), JPushInterface.localNotifications.keySet());
        PushHelper.clearLocalNotifications();
        assertTrue(JPushInterface.localNotifications.isEmpty());
    }

    private static boolean logged(String text) {
        // endsWith lets the logged message carry text before the part being checked.
        return ShadowLog.getLogsForTag("FySDK").stream().anyMatch(item -> item.msg.endsWith(text));
    }
}
