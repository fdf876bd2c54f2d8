/*
 * Registers a phone account, resets its password through the login screen's find-password flow,
 * then checks that the old password fails and the new one logs in. One LoginRecorder is reused
 * across three login screens. openLogin therefore logs out and clears the recorder's success and
 * failure fields before each new FySDK.login and launch, so every wait sees only the current
 * step's result.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private static final String PHONE = "13900000001";

    private final TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
    private FYU3DActivity game;
    private FySDKActivity screen;

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        game = TestGame.start();
        openLogin();
        // Registers directly through UserHelper rather than through the form, so only the reset
        // goes through the screen.
        UserHelper.registerPhoneMode(PHONE, "old-pass", "1234", recorder);
        TestGame.waitFor("registration", () -> recorder.loginSuccess != null);

        openLogin();
        click("findPasswordTextView");
        type("passwordInputEditText", "new-pass");
        TestGame.doubleTapCodeButton(screen, PHONE);
        type("verificationCodeInputEditText", "1234");
        click("netxStepButton");
        TestGame.waitFor("the reset to log in", () -> recorder.loginSuccess != null);
        TestGame.waitFor("the screen to close", screen::isFinishing);

        openLogin();
        type("accountInputEditText", PHONE);
        type("passwordInputEditText", "old-pass");
        click("loginButton");
        // The old password must fail and leave the user logged out; the same screen stays open for
        // the retry with the new password.
        TestGame.waitFor("the old password to fail", () -> recorder.loginFail != null);
        assertFalse(UserHelper.getIsLogined());
        type("passwordInputEditText", "new-pass");
        click("loginButton");
        TestGame.waitFor("the new password to log in", () -> recorder.loginSuccess != null);
        assertTrue(UserHelper.getIsLogined());
    }

    /**
     * Without clearing these fields, a success left from the previous step would meet the next
     * wait at once.
     */
    private void openLogin() {
        FySDK.logout(recorder);
        recorder.loginSuccess = null;
        recorder.loginFail = null;
        FySDK.login(recorder);
        screen = TestGame.launchStarted(game, FySDKActivity.class);
    }

    private void type(String id, String text) {
        TestGame.waitFor(id, () -> screen.findViewById(MethodHelper.getResId(id, "id")) != null);
        ((TextView) screen.findViewById(MethodHelper.getResId(id, "id"))).setText(text);
    }

    private void click(String id) {
        TestGame.waitFor(id, () -> screen.findViewById(MethodHelper.getResId(id, "id")) != null);
        View view = screen.findViewById(MethodHelper.getResId(id, "id"));
        assertNotNull(id, view);
        view.performClick();
    }
}
