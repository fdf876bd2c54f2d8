package com.cyravel.fysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.cyravel.fysdk.listener.OnLoginkListener;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.cyravel.stubserver.SdkServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the game's start, waiting for the SDK's requests, the screens it opens. */
public final class TestGame {

    private TestGame() {
    }

    /** Starts the stand-in server and launches the game's launcher, which initialises FySDK. */
    public static FYU3DActivity start() {
        SdkServer.start();
        return Robolectric.buildActivity(FYU3DActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; requests answer on their own thread. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Launches the activity that {@code from} started last, as Android would. */
    public static <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail(from.getClass().getSimpleName() + " started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The string resource of that name, as the SDK looks it up. */
    public static String string(String name) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Types the phone number and taps the screen's code button twice, as a quick double tap does
     * before the countdown's first tick disables it: the SMS SDK gets one request.
     */
    public static void doubleTapCodeButton(Activity screen, String phone) {
        SMSSDK.calls.clear();
        ((TextView) screen.findViewById(MethodHelper.getResId("phoneNumberInputEditText", "id"))).setText(phone);
        View button = screen.findViewById(MethodHelper.getResId("getVerificationCodeButton", "id"));
        button.performClick();
        button.performClick();
        assertEquals(List.of("getVerificationCode country=86 phone=" + phone), SMSSDK.calls);
    }

    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Points the SDK (manifest meta-data sdkDomain) at a responder on this machine that answers
     * every request with the given code and msg, counting the requests; returns the counter.
     */
    public static int[] respondWith(String code, String msg) throws Exception {
        final int[] requests = new int[1];
        final byte[] body = ("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        HttpServer responder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        responder.createContext("/", exchange -> {
            synchronized (requests) {
                requests[0]++;
            }
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        responder.start();
        setSdkDomain("http://127.0.0.1:" + responder.getAddress().getPort());
        return requests;
    }

    /** Points the SDK's requests at another address; one where nothing listens means no server. */
    public static void setSdkDomain(String domain) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo;
        info.metaData.putString("sdkDomain", domain);
    }

    /** A game's login listener that keeps what reached it. */
    public static class LoginRecorder implements OnLoginkListener {
        public volatile HashMap<String, Object> loginSuccess;
        public volatile HashMap<String, Object> loginFail;
        public volatile HashMap<String, Object> logoutSuccess;

        @Override
        public void fySdkLoginSuccess(HashMap<String, Object> userInfo) {
            loginSuccess = userInfo;
        }

        @Override
        public void fySdkLoginFail(HashMap<String, Object> info) {
            loginFail = info;
        }

        @Override
        public void fySdkLogoutSuccess(HashMap<String, Object> userInfo) {
            logoutSuccess = userInfo;
        }

        @Override
        public void fySdkLogoutFail(HashMap<String, Object> info) {
        }
    }
}
