/*
 * Drives the FySDK register screen under Robolectric, one test per path: phone, username and email
 * registration, local and server-side refusals, and the bound check that runs when the phone field
 * is left. Each test starts logged out with a fresh login screen switched to its register form. It
 * then types into views found by resource name and clicks them through the type, click and view
 * helpers, which wait for a view to exist before using it. Results are read from the
 * LoginRecorder, UserHelper's static login state, the latest toast and the recorded SMS and HTTP
 * calls, with TestGame.waitFor polling for anything asynchronous.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a recorder with no
     * earlier success or failure set.
     */
    private final TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
    private FySDKActivity screen;

    @Before
    public void openLogin() {
        // UserHelper's login flag is static and outlives a test, so it is cleared before the game
        // starts; the later logged-in and logged-out assertions depend on this.
        UserHelper.setIsLogined(false);
        FYU3DActivity game = TestGame.start();
        // Emptied so a test can assert that no SMS call was made, as
        // aBadOrTakenPhoneNumberRegistersNothing does.
        SMSSDK.calls.clear();
        FySDK.login(recorder);
        screen = TestGame.launchStarted(game, FySDKActivity.class);
        // Switches the newly launched login screen to its register form, which every test starts
        // from.
        click("rigisterButton");
    }

    @Test
    public void phoneRegistrationSendsACodeCountsDownAndLogsIn() {
        type("passwordInputEditText", "secret1");
        TextView codeButton = view("getVerificationCodeButton");
        TestGame.doubleTapCodeButton(screen, "16600000001");
        // The regex accepts 20 to 28 seconds, so it shows that the countdown has started and
        // ticked without tying the test to an exact second.
        TestGame.waitFor("the countdown", () -> codeButton.getText().toString().matches("2[0-8]s 后重试"));
        assertFalse(codeButton.isEnabled());

        type("verificationCodeInputEditText", "1234");
        click("netxStepButton");
        TestGame.waitFor("registration", () -> recorder.loginSuccess != null);
        assertNotNull(recorder.loginSuccess.get("token"));
        assertTrue(UserHelper.getIsLogined());
        TestGame.waitFor("the bound account's screen to close", screen::isFinishing);
    }

    @Test
    public void aBadOrTakenPhoneNumberRegistersNothing() throws Exception {
        type("phoneNumberInputEditText", "12800000001");
        click("getVerificationCodeButton");
        // The number is rejected before any request is made: the error toast shows, SMSSDK saw no
        // call and the code button stays enabled for another try.
        assertEquals(TestGame.string("phone_number_error"), TestGame.latestToast());
        assertEquals(List.of(), SMSSDK.calls);
        assertTrue(view("getVerificationCodeButton").isEnabled());

        // From here the server answers with code 409 and this msg. The msg must reach both the
        // listener's loginFail map and a toast, with the user still logged out and the screen left
        // open.
        TestGame.respondWith("409", "phone number already registered");
        type("phoneNumberInputEditText", "13800000009");
        type("passwordInputEditText", "secret1");
        type("verificationCodeInputEditText", "1234");
        click("netxStepButton");
        TestGame.waitFor("the refusal", () -> recorder.loginFail != null);
        assertEquals("phone number already registered", recorder.loginFail.get("msg"));
        assertEquals("phone number already registered", TestGame.latestToast());
        assertFalse(UserHelper.getIsLogined());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leavingThePhoneFieldAsksTheServerWhetherItIsBound() throws Exception {
        type("phoneNumberInputEditText", "13800000002");
        leavePhoneField();
        // A bound check that passes is visible only in the log, as an entry under the FySDK tag
        // ending in the success text.
        TestGame.waitFor("fySdkBindingOK", () -> ShadowLog.getLogsForTag("FySDK").stream()
                .anyMatch(log -> log.msg.endsWith(": 成功")));

        int[] requests = TestGame.respondWith("409", "phone taken");
        type("phoneNumberInputEditText", "13800000003");
        leavePhoneField();
        TestGame.waitFor("fySdkBindingNO", () -> "phone taken".equals(TestGame.latestToast()));
        // The refused number shows the server's msg as a toast, and the count in requests[0] must
        // be 1 after this second check.
        assertEquals(1, requests[0]);
    }

    @Test
    public void usernameRegistrationNeedsAMatchingConfirmation() throws Exception {
        click("userNameRegisterTextView");
        type("userNameInputEditText", "rose");
        type("passwordInputEditText", "pass-one");
        type("confirmPasswordInputEditText", "pass-two");
        click("netxStepButton");
        // A mismatched confirmation stops at a local toast and the recorder stays empty, so the
        // later wait can only be met by the second attempt.
        assertEquals(TestGame.string("password_no_equal"), TestGame.latestToast());

        type("passwordInputEditText", "pass-three");
        type("confirmPasswordInputEditText", "pass-three");
        click("netxStepButton");
        TestGame.waitFor("registration", () -> recorder.loginSuccess != null);
        // After registration, UserHelper holds the password that was typed.
        assertEquals("pass-three", UserHelper.getPassword());
        assertNull(recorder.loginFail);
    }

    @Test
    public void emailRegistrationMailsACodeThenRegisters() throws Exception {
        click("emailRegisterTextView");
        type("emailInputEditText", "lily@example.com");
        List<String> requests = recordRequests();
        click("getVerificationCodeButton");
        // The recorder adds a request only after answering it, so the wait needs both a recorded
        // request and the released request lock before the list is checked.
        TestGame.waitFor("the code request", () -> !requests.isEmpty() && !GlobalVarHelper.getRequestLock());
        assertEquals(1, requests.size());
        // Each entry is the path, a space and the form body, as recordRequests builds it; the
        // message argument prints the entry if the check fails.
        assertTrue(requests.get(0), requests.get(0).startsWith("/user/v1/email/code/send/ "));
        // The form is URL-encoded, so the @ arrives as %40.
        assertTrue(requests.get(0), requests.get(0).contains("email=lily%40example.com"));

        // Points the SDK back at the gateway address the launcher configures, so that registration
        // is not answered by the recorder's empty 200 reply.
        TestGame.setSdkDomain("http://127.0.0.1:8201");
        type("passwordInputEditText", "secret1");
        type("verificationCodeInputEditText", "5678");
        click("netxStepButton");
        TestGame.waitFor("registration", () -> recorder.loginSuccess != null);
        assertEquals("lily@example.com", UserHelper.getUserEmail());
        TestGame.waitFor("the bound account's screen to close", screen::isFinishing);
    }

    /**
     * Focusing the phone field and then the password field makes the phone field lose focus; if
     * either requestFocus fails, the test stops here.
     */
    private void leavePhoneField() {
        assertTrue(view("phoneNumberInputEditText").requestFocus());
        assertTrue(view("passwordInputEditText").requestFocus());
    }

    /** Points the SDK at a responder that keeps each request's path and form and answers "200". */
    private static List<String> recordRequests() throws Exception {
        // Synchronized because the server's handler thread adds entries while the test thread
        // reads them.
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        byte[] body = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the domain; a
        // backlog of 0 uses the system default.
        HttpServer responder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        responder.createContext("/", exchange -> {
            // The body is read before the response is sent, so the form can be recorded together
            // with the path.
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            requests.add(exchange.getRequestURI().getPath() + " " + form);
        });
        responder.start();
        TestGame.setSdkDomain("http://127.0.0.1:" + responder.getAddress().getPort());
        return requests;
    }

    /**
     * Generic so each caller gets the view type it needs; a missing id fails the test with the id
     * as the message.
     */
    private <T extends View> T view(String id) {
        T found = screen.findViewById(MethodHelper.getResId(id, "id"));
        assertNotNull(id, found);
        return found;
    }

    private void type(String id, String text) {
        // Waits until the id resolves on screen before typing, instead of failing while the view
        // is not there yet; click does the same.
        TestGame.waitFor(id, () -> screen.findViewById(MethodHelper.getResId(id, "id")) != null);
        this.<TextView>view(id).setText(text);
    }

    private void click(String id) {
        TestGame.waitFor(id, () -> screen.findViewById(MethodHelper.getResId(id, "id")) != null);
        view(id).performClick();
    }
}
