/*
 * Drives the SDK's floating button that sits over the game's content view. The button is shown
 * only after login, moved with synthetic touch events and snapped to the nearer side edge on
 * release. Touch events go straight to the button, and the main looper is idled so posted work and
 * the snap finish before positions are read. touristLogin and floatButton are package-level so
 * LogoutTest can reuse them.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FloatWindow keeps the activity it first met, so each class that touches it has one test. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void buttonShowsOnlyWhenLoggedInSnapsToTheNearerEdgeAndATapOpensTheUserCenter() {
        FYU3DActivity game = TestGame.start();
        FySDK.showFloatWindow();
        // showFloatWindow posts its work; idling the main looper runs it before the visibility
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        Button button = floatButton(game);
        // Before login the overlay is already added, since floatButton found it, but the button is
        // not shown.
        assertFalse(button.isShown());

        touristLogin(game);
        FySDK.showFloatWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isShown());

        int screenWidth = MethodHelper.getDeviceScreenWidth();
        // Dropping at x = screenWidth - 40 is nearer the right edge, so x snaps to screenWidth
        // minus the button width. y centres on the drop point: 150 - height / 2.
        drag(button, screenWidth - 40, 150);
        assertEquals(screenWidth - button.getWidth(), button.getX(), 0);
        assertEquals(150 - button.getHeight() / 2, button.getY(), 0);
        // x = 30 is nearer the left edge, so x becomes 0. 10 - height / 2 would be negative, and
        // the expected 0 shows y is held at the top.
        drag(button, 30, 10);
        assertEquals(0, button.getX(), 0);
        assertEquals(0, button.getY(), 0);
        // Neither drag counted as a tap, since no activity was started.
        assertNull(shadowOf(game).getNextStartedActivity());

        float x = button.getWidth() / 2f;
        // A press with only a 5-pixel move counts as a tap and opens UserCenterMainActivity.
        touch(button, MotionEvent.ACTION_DOWN, x, x);
        touch(button, MotionEvent.ACTION_MOVE, x + 5, x);
        touch(button, MotionEvent.ACTION_UP, x + 5, x);
        TestGame.launchStarted(game, UserCenterMainActivity.class);

        FySDK.hideFloatWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isShown());
    }

    /**
     * Logs in as a tourist with auto-login checked and returns the recorder, so callers can read
     * later callbacks such as logout.
     */
    static TestGame.LoginRecorder touristLogin(Activity game) {
        TestGame.LoginRecorder recorder = new TestGame.LoginRecorder();
        FySDK.login(recorder);
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        screen.findViewById(MethodHelper.getResId("autoLoginCheckBox", "id")).performClick();
        screen.findViewById(MethodHelper.getResId("touristButton", "id")).performClick();
        TestGame.waitFor("tourist login", () -> recorder.loginSuccess != null);
        return recorder;
    }

    /** The floating button: the one child of the overlay FloatWindow adds to the game's content. */
    static Button floatButton(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The overlay is recognised as a ViewGroup child of the content whose first child is a
            // Button; the first such child wins.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof Button) {
                return (Button) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no floating button over the game");
    }

    private static void touch(View button, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the last argument is a meta state of 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        button.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatched.
        event.recycle();
    }

    /** Presses the button's middle, drags it to (toX, toY), lets go and lets the snap finish. */
    private static void drag(Button button, float toX, float toY) {
        touch(button, MotionEvent.ACTION_DOWN, button.getX() + button.getWidth() / 2f, button.getY() + button.getHeight() / 2f);
        touch(button, MotionEvent.ACTION_MOVE, toX, toY);
        touch(button, MotionEvent.ACTION_UP, toX, toY);
        // idleFor also advances the looper clock, so delayed snap-animation steps run before the
        // caller reads positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
