/*
 * Checks that a checkUpdate answered with code 506 opens a showing alert whose message is the
 * server's msg, with its escaped line break turned into a real one.
 */
package com.cyravel.fysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Its own class: the alert's only button exits the process, so it stays open and blocks later alerts. */
@RunWith(RobolectricTestRunner.class)
public class InheritedDeviceAlertTest {

    @Test
    public void inheritedDeviceShowsTheClearLocalDataAlertWithTheServersMsg() throws Exception {
        TestGame.start();
        // The Java literal holds two backslashes before n, and JSON decoding of the body leaves
        // one backslash and n, so the expected message below requires the SDK to turn that
        // two-character pair into a newline.
        TestGame.respondWith("506", "This device was inherited.\\\\nPlease restart.");
        FySDK.checkUpdate(null);
        TestGame.waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("This device was inherited.\nPlease restart.", shadowOf(alert).getMessage());
    }
}
