/*
 * Checks the bridge between Unity and FySDK. Each UnityBridge call must end in a message sent
 * through UnityPlayer to the SDKManager object's OnSdkMessage method: a JSON object whose type
 * field names the reply. Before each test the login flag and recorded messages are cleared, the
 * game is started, the floating button is hidden and the bridge is initialised with those names.
 * awaitMessage polls until the newest message has the wanted type and parses it;
 * floatingButtonShown reads FloatWindow's private container by reflection.
 */
package com.cyravel.kiwi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.ui.FloatWindow;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.cyravel.kiwi.util.UnityBridge;
import com.reyun.sdk.ReYunGame;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private FYU3DActivity game;

    @Before
    public void startGame() {
        UserHelper.setIsLogined(false);
        // Cleared so that a message left by an earlier test cannot satisfy awaitMessage.
        UnityPlayer.messages.clear();
        game = TestGame.start();
        // Hidden first, so the floating-button waits see only what this test shows.
        FySDK.hideFloatWindow();
        UnityBridge.initSDK("SDKManager", "OnSdkMessage");
    }

    @Test
    public void loginReachesUnityAndShowsTheFloatingButtonThenLogout() throws Exception {
        JSONObject login = loginAsTourist();
        // Type 0 is the login reply; its code must be 1, and its token and uid must equal what
        // UserHelper holds after logging in.
        assertEquals(1, login.getInt("code"));
        assertEquals(UserHelper.getUserToken(), login.getString("token"));
        assertEquals(UserHelper.getUserPid(), login.getString("uid"));
        TestGame.waitFor("the floating button", () -> floatingButtonShown());

        UnityBridge.Logout();
        // Logout must reply with a type 8 message carrying nothing else.
        assertEquals("{\"type\":8}", awaitMessage(8).toString());
    }

    @Test
    public void selectedServersReturnAsLoginedServers() throws Exception {
        loginAsTourist();
        UnityBridge.SelectServer("3");
        TestGame.waitFor("server 3 saved", () -> FySDK.getLoginedServerList().contains("3"));
        UnityBridge.SelectServer("5");
        TestGame.waitFor("server 5 saved", () -> FySDK.getLoginedServerList().contains("5"));

        UnityBridge.GetLoginedServers();
        // Servers come back as one comma-joined string, in the order they were selected.
        assertEquals("3,5", awaitMessage(9).getString("loginedServers"));
    }

    @Test
    public void noticesVersionFunctionStateAndServerListReachUnity() throws Exception {
        loginAsTourist();
        UnityBridge.getNoticeMsg();
        JSONArray notices = awaitMessage(7).getJSONArray("msgs");
        assertEquals(2, notices.length());
        JSONObject first = notices.getJSONObject(0);
        // Notice fields arrive as strings, so they are compared with string values, not numbers.
        assertEquals("1700000000", first.get("sendTime"));
        assertEquals("1", first.get("type"));
        assertEquals("1", first.get("isHot"));
        assertEquals("0", notices.getJSONObject(1).get("isHot"));

        UnityBridge.getVersion();
        JSONObject version = awaitMessage(5);
        assertEquals(0, version.getInt("status"));
        assertEquals("http://127.0.0.1:8201/download/fysdk.apk", version.getString("url"));

        UnityBridge.getFunctionState();
        awaitMessage(6);
        // Compared as raw text rather than parsed, so the key order p1 to p5 is checked too.
        assertEquals("{\"type\":6,\"p1\":\"http://127.0.0.1:8201/cdn/bundles/\",\"p2\":\"0\",\"p3\":\"1\",\"p4\":\"1\","
                + "\"p5\":\"http://127.0.0.1:8201/chart/\"}", lastMessage()[2]);

        UnityBridge.GetServerList();
        JSONObject list = awaitMessage(4);
        assertEquals("3", list.getString("suggestServerId"));
        JSONArray servers = list.getJSONArray("servers");
        assertEquals(4, servers.length());
        assertEquals("1", servers.getJSONObject(0).get("serverId"));
        assertEquals("2", servers.getJSONObject(0).get("status"));
    }

    @Test
    public void reYunPassThroughsAndTheSdkIcon() throws Exception {
        ReYunGame.calls.clear();
        UnityBridge.initReYunSDK("app1", "taptap");
        UnityBridge.setReYunRegisterWithAccountID("acc", "guest", "m", "18", "s1", "Ann");
        UnityBridge.setReYunLoginWithAccountID("acc", "7", "s1", "Ann", "f", "18");
        UnityBridge.setReYunEconomy("gem", "100", "6.5");
        UnityBridge.setReYunQuest("q1", "c", "main");
        UnityBridge.setReYunCustomEvent("open", Collections.singletonMap("k", "v"));
        // The recorded calls show gender m and f arriving as M and F, with each call's arguments
        // labelled by name.
        assertArrayEquals(new String[] {
                "initWithKeyAndChannelId appId=app1 channelId=taptap",
                "setRegisterWithAccountID accountId=acc accountType=guest gender=M age=18 serverId=s1 roleName=Ann",
                "setLoginWithAccountID accountId=acc level=7 serverId=s1 roleName=Ann gender=F age=18",
                "setEconomy itemName=gem itemAmount=100 itemTotalPrice=6.5",
                "setQuest questId=q1 status=c questType=main",
                "setEvent eventName=open properties={k=v}"}, ReYunGame.calls.toArray());

        // This test never logs in, so the flag is set directly before the icon is requested.
        UserHelper.setIsLogined(true);
        UnityBridge.showSDKIcon();
        TestGame.waitFor("the floating button", () -> floatingButtonShown());
        UnityBridge.hideSDKIcon();
        TestGame.waitFor("the floating button hidden", () -> !floatingButtonShown());
    }

    private JSONObject loginAsTourist() throws Exception {
        UnityBridge.login();
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        screen.findViewById(MethodHelper.getResId("touristButton", "id")).performClick();
        return awaitMessage(0);
    }

    private static JSONObject awaitMessage(int type) throws Exception {
        // The regex needs a comma or closing brace after the number, so a wait for type 1 is not
        // met by type 10. Only the newest message is checked; an older message of the wanted type
        // does not count.
        TestGame.waitFor("a type " + type + " message", () -> lastMessage() != null
                && lastMessage()[2].matches("\\{\"type\":" + type + "[,}].*"));
        String[] last = lastMessage();
        assertEquals("SDKManager", last[0]);
        assertEquals("OnSdkMessage", last[1]);
        return new JSONObject(last[2]);
    }

    private static String[] lastMessage() {
        // Locked on the list so the emptiness check and the read of the last element see the same
        // list while other threads add messages.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        }
    }

    /**
     * The button counts as shown only when its container is attached to a parent and visible; a
     * reflection failure fails the test.
     */
    private static boolean floatingButtonShown() {
        try {
            Field container = FloatWindow.class.getDeclaredField("containerLayout");
            container.setAccessible(true);
            View view = (View) container.get(FloatWindow.sharedInstance());
            return view.getParent() != null && view.getVisibility() == View.VISIBLE;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
