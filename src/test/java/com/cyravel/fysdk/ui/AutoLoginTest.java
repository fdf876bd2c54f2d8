/*
 * Checks the auto-login path under Robolectric. A first login through the form saves the account
 * and the state of the checked boxes as settings. The next FySDK.login then opens
 * AutoLoginActivity instead of the form. Each test registers an account on the local test server,
 * logs in once with loginThroughForm, then calls loginAgain (or FySDK.login) and follows which
 * screen or callback comes next. The shared recorder is replaced after the first login, so later
 * waits and assertions see only the second login's callbacks.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * The game activity that every SDK screen is launched from; TestGame.start gives a fresh one
     * before each test.
     */
    private FYU3DActivity game;
    /**
     * Collects login callbacks; loginThroughForm swaps in a new one so the first login's results
     * cannot satisfy a later check.
     */
    private TestGame.LoginRecorder recorder;

    @Before
    public void startGame() {
        game = TestGame.start();
        // Clears the logged-in flag so that FySDK.login in each test starts from a logged-out
        // state.
        UserHelper.setIsLogined(false);
    }

    /** Logs in through the form after clicking the given check boxes; then the game starts again. */
    private void loginThroughForm(String account, String password, String... boxes) {
        recorder = new TestGame.LoginRecorder();
        FySDK.login(recorder);
        // launchStarted returns the FySDKActivity that the login call started from the game.
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        ((EditText) screen.findViewById(id("accountInputEditText"))).setText(account);
        ((EditText) screen.findViewById(id("passwordInputEditText"))).setText(password);
        // Clicks run in the given order. In the last test, autoLoginCheckBox is clicked before
        // rememberPasswordCheckBox, and the saved remember-password setting ends up NO. With
        // autoLoginCheckBox alone, as in the first test, it ends up YES.
        for (String box : boxes) {
            screen.findViewById(id(box)).performClick();
        }
        screen.findViewById(id("loginButton")).performClick();
        // Login finishes asynchronously; waitFor polls until the success callback has arrived.
        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
        // Puts the SDK back to logged out, as if the game had restarted, while keeping the saved
        // settings.
        UserHelper.setIsLogined(false);
        recorder = new TestGame.LoginRecorder();
    }

    /**
     * Views are named by resource name; MethodHelper.getResId turns a name into its id.
     */
    private static int id(String name) {
        return MethodHelper.getResId(name, "id");
    }

    /**
     * The fragment may be added after the activity starts, so this waits until the container holds
     * one before returning it.
     */
    private static Fragment shown(FySDKActivity screen) {
        TestGame.waitFor("a screen", () -> screen.getSupportFragmentManager().findFragmentById(id("container")) != null);
        return screen.getSupportFragmentManager().findFragmentById(id("container"));
    }

    /**
     * Reuses the fresh recorder and expects the started activity to be AutoLoginActivity rather
     * than the form.
     */
    private AutoLoginActivity loginAgain() {
        FySDK.login(recorder);
        return TestGame.launchStarted(game, AutoLoginActivity.class);
    }

    @Test
    public void welcomesThenLogsInSilently() throws Exception {
        LoginScreenTest.register("/user/v1/register/account/", "account=dave&password=secret4");
        loginThroughForm("dave", "secret4", "autoLoginCheckBox");
        assertEquals("YES", MethodHelper.getSetting("SDK_CONFIG_IS_REMEMBER_PASSWORD"));
        assertEquals("YES", MethodHelper.getSetting("SDK_CONFIG_IS_AUTOLOGIN"));

        AutoLoginActivity welcome = loginAgain();
        // The welcome text is the account name followed by the welcom_tips string, e.g. "dave"
        // then the tip.
        assertEquals("dave" + TestGame.string("welcom_tips"),
                ((TextView) welcome.findViewById(id("welcomTipsTextView"))).getText().toString());
        // The welcome screen closes by itself and starts a FySDKActivity that logs in without
        // showing the form. dave has no bound phone, so that screen ends on the binding alert.
        TestGame.waitFor("welcome over", welcome::isFinishing);
        FySDKActivity screen = TestGame.launchStarted(welcome, FySDKActivity.class);
        TestGame.waitFor("silent login", () -> recorder.loginSuccess != null);
        assertTrue(shown(screen) instanceof BindingAlertFragment);
    }

    @Test
    public void switchAccountStopsAutoLoginAndShowsTheForm() throws Exception {
        LoginScreenTest.register("/user/v1/register/account/", "account=erin&password=secret5");
        loginThroughForm("erin", "secret5", "autoLoginCheckBox");

        AutoLoginActivity welcome = loginAgain();
        // Switching accounts turns auto-login off at once, before any other screen appears.
        welcome.findViewById(id("switchAccountButton")).performClick();
        assertEquals("NO", MethodHelper.getSetting("SDK_CONFIG_IS_AUTOLOGIN"));
        FySDKActivity screen = TestGame.launchStarted(welcome, FySDKActivity.class);
        assertTrue(shown(screen) instanceof LoginFragment);
        // The form shows and no login callback has been made.
        assertNull(recorder.loginSuccess);
    }

    @Test
    public void failedAutoLoginTurnsItOffAndShowsTheForm() throws Exception {
        LoginScreenTest.register("/user/v1/register/tel/", "tel=13800000002&password=secret6&smsCode=1234");
        loginThroughForm("13800000002", "secret6", "autoLoginCheckBox");
        // Resetting the password on the server makes the saved password stale, so the silent login
        // must fail.
        LoginScreenTest.register("/user/v1/password/tel/reset/", "tel=13800000002&password=changed&smsCode=1234");

        AutoLoginActivity welcome = loginAgain();
        TestGame.waitFor("welcome over", welcome::isFinishing);
        FySDKActivity silent = TestGame.launchStarted(welcome, FySDKActivity.class);
        TestGame.waitFor("login fail", () -> recorder.loginFail != null);
        // After the failure, the silent screen closes itself and auto-login is switched off. A
        // later launch from the game then shows the form.
        TestGame.waitFor("silent screen closed", silent::isFinishing);
        assertEquals("NO", MethodHelper.getSetting("SDK_CONFIG_IS_AUTOLOGIN"));
        FySDKActivity form = TestGame.launchStarted(game, FySDKActivity.class);
        assertTrue(shown(form) instanceof LoginFragment);
    }

    @Test
    public void withoutRememberPasswordTheNextLoginShowsTheFormWithoutPassword() throws Exception {
        LoginScreenTest.register("/user/v1/register/account/", "account=fay&password=secret7");
        loginThroughForm("fay", "secret7", "autoLoginCheckBox", "rememberPasswordCheckBox");
        assertEquals("NO", MethodHelper.getSetting("SDK_CONFIG_IS_REMEMBER_PASSWORD"));

        // Launched directly as FySDKActivity because the form, not the welcome screen, is what is
        // expected next.
        FySDK.login(recorder);
        FySDKActivity form = TestGame.launchStarted(game, FySDKActivity.class);
        assertTrue(shown(form) instanceof LoginFragment);
        assertEquals("fay", ((EditText) form.findViewById(id("accountInputEditText"))).getText().toString());
        // Without remember-password, the form restores the account name but leaves the password
        // empty.
        assertEquals("", ((EditText) form.findViewById(id("passwordInputEditText"))).getText().toString());
    }
}
