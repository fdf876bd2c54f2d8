/*
 * Tests binding a phone to an account that logged in without one. The login screen first shows
 * BindingAlertFragment; confirming swaps in a binding form, and a successful request toasts
 * binding_success and finishes the screen. A tourist account gets BindingFragment, which also asks
 * for a password. A username account gets BindingNoPasswordFragment and keeps its registered
 * password. Each test starts from a logged-out FySDKActivity opened in openLogin, and the helpers
 * find views by resource name.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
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
public class BindingTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own recorder.
     */
    private final TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
    private FySDKActivity screen;

    @Before
    public void openLogin() {
        UserHelper.setIsLogined(false);
        FYU3DActivity game = TestGame.start();
        FySDK.login(recorder);
        screen = TestGame.launchStarted(game, FySDKActivity.class);
    }

    @Test
    public void aTouristBindsAPhoneWithAPassword() throws Exception {
        click("touristButton");
        waitForScreen(BindingAlertFragment.class);
        // The tip wraps the generated tourist account name between the binding_tip_prefix and
        // binding_tip_suffix strings.
        assertEquals(TestGame.string("binding_tip_prefix") + UserHelper.getAccount() + TestGame.string("binding_tip_suffix"),
                text("bindingTipTextView"));
        click("confirmButton");
        waitForScreen(BindingFragment.class);
        TestGame.doubleTapCodeButton(screen, "13700000001");
        type("passwordInputEditText", "mine-now");
        type("verificationCodeInputEditText", "1234");
        click("netxStepButton");
        TestGame.waitFor("binding", () -> TestGame.string("binding_success").equals(TestGame.latestToast()));
        assertTrue(screen.isFinishing());
        assertTrue(UserHelper.isBinding());
    }

    @Test
    public void aUsernameAccountBindsAPhoneWithoutAPassword() throws Exception {
        // Registers and logs in through UserHelper rather than the form; the alert still appears
        // on the screen opened in openLogin.
        UserHelper.registerUsernameMode("ivy", "ivy-pass", "ivy-pass", recorder);
        waitForScreen(BindingAlertFragment.class);
        assertTrue(text("bindingTipTextView").contains("ivy"));
        click("confirmButton");
        waitForScreen(BindingNoPasswordFragment.class);
        TestGame.doubleTapCodeButton(screen, "13700000002");
        type("verificationCodeInputEditText", "1234");
        click("netxStepButton");
        TestGame.waitFor("binding", () -> TestGame.string("binding_success").equals(TestGame.latestToast()));
        assertTrue(screen.isFinishing());
        // The username account's password is unchanged by binding.
        assertEquals("ivy-pass", UserHelper.getPassword());
    }

    @Test
    public void cancelClosesTheAlert() {
        click("touristButton");
        waitForScreen(BindingAlertFragment.class);
        assertFalse(screen.isFinishing());
        click("cancelButton");
        // Cancelling closes only the alert screen; the tourist stays logged in.
        assertTrue(screen.isFinishing());
        assertTrue(UserHelper.getIsLogined());
    }

    /**
     * Polls until the container's fragment is an instance of the given class; the class's simple
     * name labels the wait.
     */
    private void waitForScreen(Class<? extends Fragment> type) {
        TestGame.waitFor(type.getSimpleName(), () -> type.isInstance(
                screen.getSupportFragmentManager().findFragmentById(MethodHelper.getResId("container", "id"))));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View view(String id) {
        View found = screen.findViewById(MethodHelper.getResId(id, "id"));
        // The view name is the assertion message, so a missing view fails with its name.
        assertNotNull(id, found);
        return found;
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
    }
}
