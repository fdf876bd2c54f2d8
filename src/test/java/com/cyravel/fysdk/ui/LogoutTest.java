/*
 * Verifies FySDK.logout after a tourist login. The logged-in flag clears, the auto-login setting
 * goes to NO, the heartbeat timer is dropped, the floating button hides, and the recorder receives
 * logout code "0". It reuses FloatWindowTest's helpers to log in and to find the button.
 * HeartbeatHelper's private timer is read by reflection.
 */
package com.cyravel.fysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.HeartbeatHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionHidesTheButtonAndTellsTheGame() throws Exception {
        FYU3DActivity game = TestGame.start();
        TestGame.LoginRecorder recorder = FloatWindowTest.touristLogin(game);
        // The timer is expected to be set once onResume and showFloatWindow have run after login.
        FySDK.onResume();
        FySDK.showFloatWindow();
        shadowOf(Looper.getMainLooper()).idle();
        Button button = FloatWindowTest.floatButton(game);
        Field heartbeat = HeartbeatHelper.class.getDeclaredField("timer");
        heartbeat.setAccessible(true);
        assertEquals("YES", MethodHelper.getSetting("SDK_CONFIG_IS_AUTOLOGIN"));
        // timer is a static field, so get(null) reads it without an instance.
        assertNotNull(heartbeat.get(null));
        assertTrue(button.isShown());

        FySDK.logout(recorder);
        // Runs the work logout posted, such as hiding the button, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserHelper.getIsLogined());
        assertEquals("NO", MethodHelper.getSetting("SDK_CONFIG_IS_AUTOLOGIN"));
        assertNull(heartbeat.get(null));
        assertFalse(button.isShown());
        assertEquals("0", recorder.logoutSuccess.get("code"));
    }
}
