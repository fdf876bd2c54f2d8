/*
 * Checks the history-account list on the login form. A touch-up near the right end of the account
 * field opens JListPopupWindow, listing at most three saved accounts with the newest first.
 * Picking a row fills in the account and password. A row's delete button removes that account both
 * from UserHelper's saved history and from the list. The test logs in four accounts through the
 * form, then writes an entry of another shape into the stored history and checks what the list
 * shows afterwards.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.custom_controller.JListPopupWindow;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryAccountsTest {

    /**
     * Set inside the test itself and used by openForm and login.
     */
    private FYU3DActivity game;

    private static int id(String name) {
        return MethodHelper.getResId(name, "id");
    }

    /**
     * Opens the form without logging in, after clearing the flag left by the previous login.
     */
    private FySDKActivity openForm() {
        UserHelper.setIsLogined(false);
        FySDK.login(new TestGame.LoginRecorder());
        return TestGame.launchStarted(game, FySDKActivity.class);
    }

    private void login(String account, String password) {
        TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
        UserHelper.setIsLogined(false);
        FySDK.login(recorder);
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        ((EditText) screen.findViewById(id("accountInputEditText"))).setText(account);
        ((EditText) screen.findViewById(id("passwordInputEditText"))).setText(password);
        screen.findViewById(id("loginButton")).performClick();
        TestGame.waitFor("login", () -> recorder.loginSuccess != null);
    }

    /**
     * Sends only an ACTION_UP at the given x, centred vertically. The tests show that x = 1 leaves
     * the popup closed while x = width - 1 opens it.
     */
    private static void touchUpAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the list has laid out its rows, then reads each child row's account text in
     * order.
     */
    private static List<String> shownAccounts(JListPopupWindow popup) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> accounts = new ArrayList<String>();
        for (int i = 0; i < popup.getListView().getChildCount(); i++) {
            View row = popup.getListView().getChildAt(i);
            accounts.add(((TextView) row.findViewById(id("accountTextView"))).getText().toString());
        }
        return accounts;
    }

    @Test
    public void iconOpensLastThreeAccountsToPickOrDelete() throws Exception {
        game = TestGame.start();
        // Registers h1..h4 with passwords pw1..pw4 and logs each in, so h4 is the most recent.
        for (int i = 1; i <= 4; i++) {
            LoginScreenTest.register("/user/v1/register/account/", "account=h" + i + "&password=pw" + i);
            login("h" + i, "pw" + i);
        }
        FySDKActivity screen = openForm();
        EditText account = screen.findViewById(id("accountInputEditText"));
        EditText password = screen.findViewById(id("passwordInputEditText"));
        JListPopupWindow popup = JListPopupWindow.sharedInstance();
        // The touch positions below depend on layout having given the field a width.
        assertTrue(account.getWidth() > 0);

        touchUpAt(account, 1);
        assertFalse(popup.isShowing());
        touchUpAt(account, account.getWidth() - 1);
        assertTrue(popup.isShowing());
        // Four accounts were logged in; only three are listed, newest first.
        assertEquals(List.of("h4", "h3", "h2"), shownAccounts(popup));

        // Row 1 is h3; picking it fills both fields and closes the popup.
        assertTrue(popup.performItemClick(1));
        assertEquals("h3", account.getText().toString());
        assertEquals("pw3", password.getText().toString());
        assertFalse(popup.isShowing());

        touchUpAt(account, account.getWidth() - 1);
        View row = popup.getListView().getChildAt(0);
        // Row 0 is h4; deleting it leaves two saved accounts.
        row.findViewById(id("deleteHistoryAccountButton")).performClick();
        assertEquals(2, UserHelper.getHistoryAccount().size());
        assertEquals(List.of("h3", "h2"), shownAccounts(popup));

        ArrayList history = UserHelper.getHistoryAccount();
        // Real entries map a pid to an {account: password} object, as LoginScreenTest reads them.
        // This entry maps its key straight to a name string.
        history.add(0, new JSONObject().put("100009", "h9"));
        UserHelper.saveHistoryAccount(history);
        login("h4", "pw4");
        account = openForm().findViewById(id("accountInputEditText"));
        touchUpAt(account, account.getWidth() - 1);
        // After h4 logs in again, the list shows h4 and h3, and the inserted entry is not listed.
        assertEquals(List.of("h4", "h3"), shownAccounts(popup));
    }
}
