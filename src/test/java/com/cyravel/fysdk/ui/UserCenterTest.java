/*
 * Tests the user center screens after a login: the account and phone display, closing, switching
 * account, binding a phone with and without a password, a server refusal of a binding, and a
 * password reset. The login helper opens FySDK's login screen and lets a Way decide how to log in,
 * either by tapping the tourist button or by registering through UserHelper. openFromUserCenter
 * builds a fresh UserCenterMainActivity, clicks a control and returns the activity that click
 * started. bindPhone and the type, click and text helpers then act on views found by resource
 * name, without waiting for them.
 */
package com.cyravel.fysdk.ui;

import static com.cyravel.fysdk.TestGame.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * One way to get logged in once the login screen is shown; an implementation may ignore the
     * screen, as the register lambdas do.
     */
    private interface Way {
        void logIn(FySDKActivity screen, TestGame.LoginRecorder listener) throws Exception;
    }

    private static final Way TOURIST = (screen, listener) -> click(screen, "touristButton");

    private FYU3DActivity game;

    @Before
    public void startGame() {
        // Both flags are static and would carry over from another test, so they are reset before
        // the game starts.
        UserHelper.setIsLogined(false);
        GlobalVarHelper.setIsUserCenterAction(false);
        game = TestGame.start();
    }

    @Test
    public void showsTheAccountAndPhoneStateClosesAndSwitchesAccount() throws Exception {
        TestGame.LoginRecorder recorder = login(TOURIST);
        UserCenterMainActivity center = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
        // A tourist account name must read as fy followed by eight digits, after the
        // current_account label.
        assertTrue(text(center, "userNameTextView").matches(string("current_account") + "fy\\d{8}"));
        assertEquals(string("phone_number") + string("binding_no"), text(center, "phoneNumberTextView"));
        click(center, "closeButton");
        assertTrue(center.isFinishing());

        center = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
        // Switching account must close the center, report a logout to the recorder and clear the
        // logged-in flag.
        click(center, "switchAccountButton");
        assertTrue(center.isFinishing());
        assertNotNull(recorder.logoutSuccess);
        assertFalse(UserHelper.getIsLogined());
    }

    @Test
    public void touristBindsWithPasswordAndTheUserCenterShowsThePhone() throws Exception {
        login(TOURIST);
        // A tourist reaches the binding screen that asks for a password, through bindingButton.
        Activity binding = openFromUserCenter("bindingButton", UserCenterBindingActivity.class);
        TestGame.doubleTapCodeButton(binding, "13800000001");
        bindPhone(binding, "13800000001", "secret1");
        TestGame.waitFor("binding", binding::isFinishing);
        assertEquals(string("binding_success"), TestGame.latestToast());
        UserCenterMainActivity center = TestGame.launchStarted(binding, UserCenterMainActivity.class);
        assertEquals(string("phone_number") + "13800000001", text(center, "phoneNumberTextView"));
    }

    @Test
    public void registeredAccountBindsWithoutPassword() throws Exception {
        login((screen, listener) -> UserHelper.registerUsernameMode("player15", "pw15", "pw15", listener));
        // An account registered with a username reaches the no-password binding screen through
        // bindingPhoneTextView, so bindPhone gets a null password.
        Activity binding = openFromUserCenter("bindingPhoneTextView", UserCenterBindingNoPasswordActivity.class);
        TestGame.doubleTapCodeButton(binding, "15800000002");
        bindPhone(binding, "15800000002", null);
        TestGame.waitFor("binding", binding::isFinishing);
        assertEquals(string("binding_success"), TestGame.latestToast());
        TestGame.launchStarted(binding, UserCenterMainActivity.class);
    }

    @Test
    public void phoneBoundToAnotherAccountShowsTheServersMsg() throws Exception {
        login(TOURIST);
        Activity binding = openFromUserCenter("bindingButton", UserCenterBindingActivity.class);
        int[] requests = TestGame.respondWith("409", "phone already bound to another account");
        bindPhone(binding, "17800000003", "secret3");
        // The server's msg must arrive as a toast once requests[0] reads 1, and the binding screen
        // must neither close nor start another screen.
        TestGame.waitFor("the refusal", () -> requests[0] == 1
                && "phone already bound to another account".equals(TestGame.latestToast()));
        assertFalse(binding.isFinishing());
        assertNull(shadowOf(binding).getNextStartedActivity());
    }

    @Test
    public void resetPasswordReturnsToTheUserCenterAndTheNewPasswordLogsIn() throws Exception {
        login((screen, listener) -> UserHelper.registerPhoneMode("13900000004", "old16", "1234", listener));
        Activity reset = openFromUserCenter("resetPasswordButton", UserCenterResetPasswordActivity.class);
        TestGame.doubleTapCodeButton(reset, "13900000004");
        type(reset, "passwordInputEditText", "new16");
        type(reset, "verificationCodeInputEditText", "1234");
        click(reset, "netxStepButton");
        TestGame.waitFor("reset", reset::isFinishing);
        assertEquals(string("reset_password_success"), TestGame.latestToast());
        TestGame.launchStarted(reset, UserCenterMainActivity.class);

        TestGame.LoginRecorder again = new TestGame.LoginRecorder();
        // Logging in through UserHelper, outside any screen, confirms that the server accepted the
        // new password.
        UserHelper.login("13900000004", "new16", again);
        TestGame.waitFor("login with the new password", () -> again.loginSuccess != null);
    }

    private TestGame.LoginRecorder login(Way way) throws Exception {
        TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
        FySDK.login(recorder);
        // The login screen is launched from the game only after FySDK.login, and the Way gets the
        // same recorder that the login reports to.
        way.logIn(TestGame.launchStarted(game, FySDKActivity.class), recorder);
        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
        return recorder;
    }

    private static <T extends Activity> T openFromUserCenter(String control, Class<T> screen) {
        UserCenterMainActivity center = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
        click(center, control);
        return TestGame.launchStarted(center, screen);
    }

    private static void bindPhone(Activity binding, String phone, String password) {
        type(binding, "phoneNumberInputEditText", phone);
        // A null password skips this field, which is how the no-password binding screen is filled
        // in.
        if (password != null) {
            type(binding, "passwordInputEditText", password);
        }
        type(binding, "verificationCodeInputEditText", "1234");
        click(binding, "netxStepButton");
    }

    /**
     * Unlike RegisterTest's helpers, these do not wait: if a view is missing from the layout,
     * findViewById returns null and the call throws.
     */
    private static void click(Activity screen, String id) {
        screen.findViewById(MethodHelper.getResId(id, "id")).performClick();
    }

    private static void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(MethodHelper.getResId(id, "id"))).setText(text);
    }

    private static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(MethodHelper.getResId(id, "id"))).getText().toString();
    }
}
