package com.cyravel.kiwi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.cyravel.kiwi.util.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README), left out of the test run: Robolectric is the Android host. It
 * starts the stand-in server, launches the game's launcher, calls UnityBridge as Unity does and
 * prints what the login screen that FySDK opened shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        FYU3DActivity game = TestGame.start();
        UnityBridge.initSDK("SDKManager", "OnSdkMessage");
        UnityBridge.login();
        FySDKActivity screen = TestGame.launchStarted(game, FySDKActivity.class);
        System.out.println("Channel " + UnityBridge.getChannelName() + ", version " + UnityBridge.getApkVersionName()
                + ", gateway " + UnityBridge.getGatewayUrl());
        System.out.println("The login screen shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
