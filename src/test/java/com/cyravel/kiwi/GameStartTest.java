/*
 * Starts the game's launcher activity under Robolectric and checks what it sets up: the TapTap
 * channel wrapper, the main activity and ids stored in GlobalVarHelper, and the values UnityBridge
 * reports to Unity. A second test checks the device id that DeviceHelper builds when the
 * phone-state permission is withheld.
 */
package com.cyravel.kiwi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.cyravel.fysdk.utils.DeviceHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.kiwi.channel.fysdkwrapper.FySDKTapTap;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.cyravel.kiwi.util.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherBuildsTheChannelAndInitialisesTheSdk() {
        FYU3DActivity activity = Robolectric.buildActivity(FYU3DActivity.class).setup().get();

        assertTrue(FYU3DActivity.currentChannel instanceof FySDKTapTap);
        assertSame(activity, GlobalVarHelper.getMainActivityObject());
        assertEquals("kiwi", GlobalVarHelper.getCpId());
        assertEquals("taptap", GlobalVarHelper.getChannelId());
        assertEquals("taptap", UnityBridge.getChannelName());
        assertEquals("1.0.0", UnityBridge.getApkVersionName());
        assertEquals("http://127.0.0.1:8201", UnityBridge.getGatewayUrl());
        assertEquals("YOUR_TALKINGDATA_APP_ID", UnityBridge.getTalkingDataKey());
    }

    @Test
    public void deviceIdSkipsAWithheldImeiAndPlaceholderMacAndSerial() {
        FYU3DActivity activity = Robolectric.buildActivity(FYU3DActivity.class).setup().get();
        // With READ_PHONE_STATE denied, the id must take the pesudo_ form followed by thirteen
        // digits, as the regex checks.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        String uuid = DeviceHelper.getUUID();
        assertTrue(uuid, uuid.matches("pesudo_\\d{13}"));
    }
}
