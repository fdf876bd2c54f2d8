/*
 * Sends FySDK's requests to the local server at STAND_IN and to temporary responders, and checks
 * what reaches the game's listeners: the server list, logined servers, notices, config and update,
 * back-to-back requests, reports, heartbeats, inheriting an account and the manifest version. Each
 * test starts logged out with the game launched. loginAsTourist logs in through the login screen's
 * tourist button. Answers serves as four listener types at once and keeps only the latest success
 * map in ok, and heartbeatTimer reads HeartbeatHelper's private timer by reflection.
 */
package com.cyravel.fysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyravel.fysdk.listener.OnCheckUpdateListener;
import com.cyravel.fysdk.listener.OnGetServerConfigListener;
import com.cyravel.fysdk.listener.OnGetServerListListener;
import com.cyravel.fysdk.listener.OnNoticeListener;
import com.cyravel.fysdk.model.User;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.HeartbeatHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    /**
     * The local server's address; setSdkDomain(STAND_IN) brings requests back to it after
     * respondWith has moved sdkDomain elsewhere.
     */
    private static final String STAND_IN = "http://127.0.0.1:8201";

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh player and answers.
     */
    private final TestGame.LoginRecorder player = new TestGame.LoginRecorder();
    private final Answers answers = new Answers();
    private FYU3DActivity game;

    @Before
    public void startGame() {
        UserHelper.setIsLogined(false);
        game = TestGame.start();
    }

    @Test
    public void serverListReachesTheListener() throws Exception {
        loginAsTourist();
        FySDK.getServerList(answers);
        TestGame.waitFor("the server list", () -> answers.ok != null);
        // With no logined server the answer suggests server 3; servers comes as a JSON string,
        // here an array of four.
        assertEquals("3", answers.ok.get("suggestServerId"));
        assertEquals(4, new JSONArray((String) answers.ok.get("servers")).length());
    }

    @Test
    public void loginedServerIsKeptHereAndOnTheServer() throws Exception {
        assertEquals(List.of(), FySDK.getLoginedServerList());
        loginAsTourist();
        String token = UserHelper.getUserToken();
        Field user = User.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null); // the game restarts: the stored player stays, the one in memory is gone
        // addLoginedServerId must still work without the in-memory user: the wait shows the id is
        // kept locally, and the unchanged token shows getUserToken still reaches the stored
        // player.
        FySDK.addLoginedServerId("2");
        TestGame.waitFor("server 2 in the list", () -> "[2]".equals(String.valueOf(FySDK.getLoginedServerList())));
        assertEquals(token, UserHelper.getUserToken());
        FySDK.getServerList(answers);
        TestGame.waitFor("the server list", () -> answers.ok != null);
        // The suggestion moves from 3 to 2, so the id also reached the server.
        assertEquals("2", answers.ok.get("suggestServerId"));
    }

    @Test
    public void noticesConfigAndUpdateReachTheirListeners() {
        FySDK.getNoticeMsg(answers);
        TestGame.waitFor("the notices", () -> answers.ok != null);
        assertTrue(((String) answers.ok.get("notifications")).contains("S3 Ember is open."));

        // ok is shared by all listener types, so it is reset before each request to make the next
        // wait see only the new answer.
        answers.ok = null;
        FySDK.getServerConfig(answers);
        TestGame.waitFor("the config", () -> answers.ok != null);
        assertEquals("true", answers.ok.get("purchaseOpen"));
        assertEquals("http://127.0.0.1:8201/chart/", answers.ok.get("chartUrl"));

        answers.ok = null;
        FySDK.checkUpdate(answers);
        TestGame.waitFor("the update check", () -> answers.ok != null);
        assertEquals("0", answers.ok.get("status"));
        assertEquals("http://127.0.0.1:8201/download/fysdk.apk", answers.ok.get("url"));
    }

    @Test
    public void backToBackRequestsEachGetTheirOwnAnswer() {
        // Forty rounds of two requests sent without waiting between them check that the notice and
        // config answers never reach each other's listeners.
        for (int round = 0; round < 40; round++) {
            Answers notices = new Answers();
            Answers config = new Answers();
            FySDK.getNoticeMsg(notices);
            FySDK.getServerConfig(config);
            TestGame.waitFor("both answers", () -> notices.ok != null && config.ok != null);
            assertTrue("round " + round, String.valueOf(notices.ok.get("notifications")).contains("S3 Ember is open."));
            assertEquals("round " + round, "true", config.ok.get("purchaseOpen"));
        }
    }

    @Test
    public void reportIsSentOnlyForALoggedInUser() throws Exception {
        // This responder sees only the report sent before login, because setSdkDomain then moves
        // requests back to STAND_IN.
        int[] beforeLogin = TestGame.respondWith("200", "ok");
        FySDK.report("levelUp", "5");
        TestGame.setSdkDomain(STAND_IN);
        loginAsTourist();
        int[] afterLogin = TestGame.respondWith("200", "ok");
        FySDK.report("levelUp", "6");
        TestGame.waitFor("the report", () -> afterLogin[0] == 1);
        // Zero requests reached the first responder, so the report made before login was not sent.
        assertEquals(0, beforeLogin[0]);
    }

    @Test
    public void heartbeatRunsFromOnResumeToOnStopAndBeatsOnlyWhenLoggedIn() throws Exception {
        loginAsTourist();
        // Logging in and then clearing the flag leaves a stored user marked logged out, the case
        // in which no beat may be sent.
        UserHelper.setIsLogined(false);
        int[] loggedOutBeats = TestGame.respondWith("200", "ok");
        FySDK.onResume();
        boolean[] ticked = new boolean[1];
        // A task scheduled on the heartbeat's own Timer shows onResume made a running timer;
        // loggedOutBeats must still be zero afterwards.
        heartbeatTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                ticked[0] = true;
            }
        }, 10);
        TestGame.waitFor("the first tick", () -> ticked[0]);

        UserHelper.setIsLogined(true);
        int[] loggedInBeats = TestGame.respondWith("200", "ok");
        // A second onResume with the flag set leads to a beat, counted by the new responder.
        FySDK.onResume();
        TestGame.waitFor("a beat", () -> loggedInBeats[0] == 1);
        assertEquals(0, loggedOutBeats[0]);

        // The timer is kept before onStop so the check uses the one that was running; scheduling
        // on a cancelled Timer throws IllegalStateException, which is the expected outcome.
        Timer timer = heartbeatTimer();
        FySDK.onStop();
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the heartbeat timer still runs after onStop");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void inheritLogsTheAccountIn() throws Exception {
        // Registers olddevice on the server directly over HTTP, as another device would, before
        // this device inherits it.
        HttpURLConnection otherDevice = (HttpURLConnection) new URL(STAND_IN + "/user/v1/register/account/").openConnection();
        otherDevice.setDoOutput(true);
        otherDevice.getOutputStream().write("account=olddevice&password=secret1".getBytes());
        assertEquals(200, otherDevice.getResponseCode());

        FySDK.login(player);
        TestGame.launchStarted(game, FySDKActivity.class);
        UserHelper.inherit("olddevice", "secret1", player);
        // Waiting for either callback turns a failed inherit into a failed assertion instead of a
        // timeout.
        TestGame.waitFor("the inherit", () -> player.loginSuccess != null || player.loginFail != null);
        assertNotNull(player.loginSuccess);
        assertTrue(UserHelper.getIsLogined());
        assertEquals("olddevice", UserHelper.getAccount());
    }

    @Test
    public void versionComesFromTheManifest() {
        // Both values come from the version name and version code in the test manifest.
        assertEquals("1.0.0", FySDK.getVersionName());
        assertEquals("1", FySDK.getVersionCode());
    }

    /**
     * Opens the screen that FySDK.login started and taps the tourist button, returning once the
     * listener holds a success.
     */
    private void loginAsTourist() {
        FySDK.login(player);
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        screen.findViewById(MethodHelper.getResId("touristButton", "id")).performClick();
        TestGame.waitFor("the tourist login", () -> player.loginSuccess != null);
    }

    private static Timer heartbeatTimer() throws Exception {
        Field timer = HeartbeatHelper.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return (Timer) timer.get(null);
    }

    /**
     * Fail callbacks are ignored, so a failed request shows up as a timeout; ok is volatile so the
     * waiting test thread sees a map written by the thread that delivers the callback.
     */
    private static class Answers implements OnGetServerListListener, OnNoticeListener, OnGetServerConfigListener,
            OnCheckUpdateListener {
        volatile HashMap<String, Object> ok;

        @Override
        public void fySdkGetServerListSuccess(HashMap<String, Object> answer) {
            ok = answer;
        }

        @Override
        public void fySdkGetServerListFail(HashMap<String, Object> answer) {
        }

        @Override
        public void fySdkGetNoticeSuccess(HashMap<String, Object> answer) {
            ok = answer;
        }

        @Override
        public void fySdkGetNoticeFail(HashMap<String, Object> answer) {
        }

        @Override
        public void fySdkGetServerConfigSuccess(HashMap<String, Object> answer) {
            ok = answer;
        }

        @Override
        public void fySdkGetServerConfigFail(HashMap<String, Object> answer) {
        }

        @Override
        public void fySdkCheckUpdateSuccess(HashMap<String, Object> answer) {
            ok = answer;
        }

        @Override
        public void fySdkCheckUpdateFail(HashMap<String, Object> answer) {
        }
    }
}
