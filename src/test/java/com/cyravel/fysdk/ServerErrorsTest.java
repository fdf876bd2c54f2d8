/*
 * Checks how FySDK reacts when its server fails: no server at all, a code 500 on a background
 * request and on a login, and codes 504 and 505 after a login. Each test starts logged out with
 * the game launched, and TestGame.respondWith points sdkDomain at a local responder that answers
 * every request with a fixed code and msg. checkUpdateFailure waits for the fail callback of an
 * update check, and nextAlert waits for an alert that differs from the one shown before.
 */
package com.cyravel.fysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.cyravel.fysdk.listener.OnCheckUpdateListener;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerErrorsTest {

    private FYU3DActivity game;

    @Before
    public void startGame() {
        // The login flag is set through a static call, so it is cleared first to make each test
        // start logged out.
        UserHelper.setIsLogined(false);
        game = TestGame.start();
    }

    @Test
    public void noServerGivesTheNetworkErrorToastAndTheFailCallback() {
        // Nothing listens on port 1 here, so the connection fails; the SDK reports that as code
        // 999 and shows the network_error toast.
        TestGame.setSdkDomain("http://127.0.0.1:1");
        assertEquals("999", checkUpdateFailure().get("code"));
        assertEquals(TestGame.string("network_error"), TestGame.latestToast());
    }

    @Test
    public void serverFaultOnABackgroundRequestReachesTheFailCallback() throws Exception {
        TestGame.respondWith("500", "server fault");
        assertEquals("500", checkUpdateFailure().get("code"));
        assertEquals("server fault", TestGame.latestToast());
    }

    @Test
    public void serverFaultOnALoginOffersARetryThatSendsItAgain() throws Exception {
        TestGame.LoginRecorder player = new TestGame.LoginRecorder();
        FySDK.login(player);
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        TestGame.respondWith("500", "server fault");
        ((EditText) screen.findViewById(MethodHelper.getResId("accountInputEditText", "id"))).setText("player1");
        ((EditText) screen.findViewById(MethodHelper.getResId("passwordInputEditText", "id"))).setText("secret1");
        screen.findViewById(MethodHelper.getResId("loginButton", "id")).performClick();

        // A 500 answer to a login opens an alert with the network_error text, not the server's msg
        // as in the background case.
        AlertDialog retry = nextAlert(null);
        assertEquals(TestGame.string("network_error"), shadowOf(retry).getMessage());
        // The new responder set up before the retry tap counts only the resent request; its 401
        // answer reaching loginFail shows the retry sent the login again.
        int[] resent = TestGame.respondWith("401", "wrong password");
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestGame.waitFor("the login sent again", () -> player.loginFail != null);
        assertEquals(1, resent[0]);
        assertEquals("wrong password", player.loginFail.get("msg"));
    }

    @Test
    public void repeatLoginOrClosedAccountShowsAnExitAlertThatLogsOut() throws Exception {
        AlertDialog previous = null;
        for (String code : new String[] {"504", "505"}) {
            // Each round restores the address at port 8201 first, because the previous round's
            // respondWith left sdkDomain on a responder that answers every request with 504 or
            // 505.
            TestGame.setSdkDomain("http://127.0.0.1:8201");
            TestGame.LoginRecorder player = new TestGame.LoginRecorder();
            FySDK.login(player);
            FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
            ((EditText) screen.findViewById(MethodHelper.getResId("accountInputEditText", "id"))).setText("");
            screen.findViewById(MethodHelper.getResId("touristButton", "id")).performClick();
            TestGame.waitFor("the tourist login", () -> player.loginSuccess != null);
            TestGame.respondWith(code, "account " + code);
            // A report is sent only for a logged-in user, so it comes after the tourist login to
            // reach the responder.
            FySDK.report("levelUp", "5");

            // Passing the previous round's alert matters because getLatestAlertDialog still
            // returns the 504 alert when the 505 round starts.
            AlertDialog exit = nextAlert(previous);
            assertEquals("account " + code, shadowOf(exit).getMessage());
            // The negative button logs out; once the main looper runs, the flag is cleared and the
            // listener holds logoutSuccess.
            exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(UserHelper.getIsLogined());
            assertNotNull(player.logoutSuccess);
            previous = exit;
        }
    }

    /**
     * The one-slot array lets the anonymous listener store the fail answer; a success answer
     * leaves it null, so the wait times out.
     */
    private static HashMap<?, ?> checkUpdateFailure() {
        HashMap<?, ?>[] failure = new HashMap<?, ?>[1];
        FySDK.checkUpdate(new OnCheckUpdateListener() {
            @Override
            public void fySdkCheckUpdateSuccess(HashMap<String, Object> param) {
            }

            @Override
            public void fySdkCheckUpdateFail(HashMap<String, Object> param) {
                failure[0] = param;
            }
        });
        TestGame.waitFor("the fail callback", () -> failure[0] != null);
        return failure[0];
    }

    /**
     * With previous null any alert is accepted; otherwise the latest alert must be a new one.
     */
    private static AlertDialog nextAlert(AlertDialog previous) {
        TestGame.waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
