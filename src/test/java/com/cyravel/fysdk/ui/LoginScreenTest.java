/*
 * Exercises the login form in FySDKActivity against the local test server: account and phone
 * logins, a wrong password, tourist login, and input checks that stop before any request.
 * openLoginScreen starts the game and opens the form through FySDK.login with a recorder that
 * collects callbacks. Tests wait on that recorder because login completes asynchronously. register
 * is package-level so the other UI tests create server accounts the same way.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private final TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
    private FySDKActivity screen;

    @Before
    public void openLoginScreen() {
        FYU3DActivity game = TestGame.start();
        UserHelper.setIsLogined(false);
        FySDK.login(recorder);
        screen = TestGame.launchStarted(game, FySDKActivity.class);
    }

    /** Registers on the stand-in server as another device would. */
    static void register(String path, String form) throws Exception {
        // Writing a body with setDoOutput(true) makes HttpURLConnection send a POST to the given
        // path.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8201" + path).openConnection();
        connection.setDoOutput(true);
        // try-with-resources closes the body stream before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The server answers with JSON; any code other than "200" fails the calling test.
        assertEquals("200", new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("code"));
    }

    private void type(String field, String text) {
        ((EditText) screen.findViewById(MethodHelper.getResId(field, "id"))).setText(text);
    }

    private void click(String button) {
        screen.findViewById(MethodHelper.getResId(button, "id")).performClick();
    }

    /**
     * Returns the container's current fragment, or null when none is attached yet.
     */
    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(MethodHelper.getResId("container", "id"));
    }

    @Test
    public void accountLogsInAgainAfterTheLocalDataIsCleared() throws Exception {
        register("/user/v1/register/account/", "account=carol&password=secret1");
        UserHelper.login("carol", "secret1", recorder);
        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
        // Clears the local user data, and resets the recorder so the second wait cannot pass on
        // the first login's result.
        UserHelper.clearLocalUserInfo();
        recorder.loginSuccess = null;
        UserHelper.login("carol", "secret1", recorder);
        TestGame.waitFor("login after clearing", () -> recorder.loginSuccess != null);
        assertEquals("carol", UserHelper.getAccount());
    }

    @Test
    public void unboundAccountLogsInIntoHistoryAndSeesBindingAlert() throws Exception {
        register("/user/v1/register/account/", "account=alice&password=secret1");
        type("accountInputEditText", "alice");
        type("passwordInputEditText", "secret1");
        click("loginButton");

        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
        assertNotNull(recorder.loginSuccess.get("token"));
        // The token passed to the game is the same one UserHelper keeps.
        assertEquals(UserHelper.getUserToken(), recorder.loginSuccess.get("token"));
        String pid = (String) recorder.loginSuccess.get("pid");
        // Each history entry maps a pid to an {account: password} object; entry 0 is this login.
        assertEquals("secret1", ((JSONObject) UserHelper.getHistoryAccount().get(0)).getJSONObject(pid).getString("alice"));
        TestGame.waitFor("binding alert", () -> shown() instanceof BindingAlertFragment);
    }

    @Test
    public void boundAccountLoginClosesTheScreen() throws Exception {
        register("/user/v1/register/tel/", "tel=13800000001&password=secret2&smsCode=1234");
        type("accountInputEditText", "13800000001");
        type("passwordInputEditText", "secret2");
        click("loginButton");

        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
        // A phone-registered account counts as bound, so the screen finishes without the binding
        // alert.
        TestGame.waitFor("screen closed", screen::isFinishing);
        assertTrue(UserHelper.isBinding());
    }

    @Test
    public void wrongPasswordShowsServerMsgAndFails() throws Exception {
        register("/user/v1/register/account/", "account=bob&password=secret3");
        type("accountInputEditText", "bob");
        type("passwordInputEditText", "guess");
        click("loginButton");

        TestGame.waitFor("login fail", () -> recorder.loginFail != null);
        // The server's code "401" reaches the fail callback, its message is toasted, and the form
        // stays on screen.
        assertEquals("401", recorder.loginFail.get("code"));
        assertEquals("wrong password", TestGame.latestToast());
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void touristLoginMakesANewAccount() throws Exception {
        click("touristButton");

        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
        // Tourist accounts are generated; the check is only that the name starts with "fy".
        assertTrue(UserHelper.getAccount().startsWith("fy"));
        assertEquals(recorder.loginSuccess.get("pid"), UserHelper.getUserPid());
        TestGame.waitFor("binding alert", () -> shown() instanceof BindingAlertFragment);
    }

    @Test
    public void emptyAccountOrTouristWithAccountSendsNothing() {
        // Clearing the current request info lets the final assertNull prove that neither click
        // sent a request.
        GlobalVarHelper.setCurrentRequestInfo(null);
        type("passwordInputEditText", "secret");
        click("loginButton");
        assertEquals(TestGame.string("account_empty"), TestGame.latestToast());

        type("accountInputEditText", "carol");
        // The tourist button is refused while an account name is typed, with the account_exist
        // toast.
        click("touristButton");
        assertEquals(TestGame.string("account_exist"), TestGame.latestToast());
        assertNull(GlobalVarHelper.getCurrentRequestInfo());
    }
}
