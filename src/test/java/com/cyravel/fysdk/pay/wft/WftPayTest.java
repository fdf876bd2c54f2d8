/*
 * Drives FySDK.wftPay from its order to its result: WftPayActivity creates the order, fetches a
 * token, starts PayPageActivity for a result with PayPlugin.REQUEST_CODE and reports the outcome
 * to the game's OnPayListener. The failure codes checked are 1008 for no login, 1006 for an unpaid
 * or empty page answer, 1011 for an unknown pay type, 1002 for a refused order and 1010 for a
 * refused token, each closing the pay screen. logIn uses the tourist login, startPay clears the
 * recorder and launches the screen, and awaitPlugin waits for the plugin start. respond replaces
 * the server with two routes whose answers are held until screenOpen is released.
 */
package com.cyravel.fysdk.pay.wft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyravel.fysdk.FySDK;
import com.cyravel.fysdk.TestGame;
import com.cyravel.fysdk.listener.OnPayListener;
import com.cyravel.fysdk.ui.FySDKActivity;
import com.cyravel.fysdk.ui.WftPayActivity;
import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;
import com.cyravel.kiwi.util.FYU3DActivity;
import com.sun.net.httpserver.HttpServer;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPageActivity;
import com.swiftfintech.pay.activity.PayPlugin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WftPayTest {

    /**
     * A token answer carrying tokenId t1, used for the token route when only the order is meant to
     * fail.
     */
    private static final String OK_TOKEN = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"tokenId\":\"t1\"}}";
    private FYU3DActivity game;
    private final PayRecorder pay = new PayRecorder();
    /**
     * Released by the first startPay; respond's handlers wait on it so no answer arrives before
     * the pay screen is launched.
     */
    private final CountDownLatch screenOpen = new CountDownLatch(1);

    @Before
    public void startGame() {
        UserHelper.setIsLogined(false);
        // The request lock is static, so it is reset to false, the state the 1008 test expects
        // after a refusal.
        GlobalVarHelper.setRequestLock(false);
        game = TestGame.start();
    }

    @Test
    public void notLoggedInFailsWith1008AndSendsNothing() {
        // Without a login the failure arrives at once, before any wait, and no screen is started.
        FySDK.wftPay(order("wechat"), pay);

        assertEquals("1008", pay.fail.get("code"));
        assertFalse(GlobalVarHelper.getRequestLock());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unpaidPluginAnswerFailsWith1006AndClosesTheScreen() {
        logIn();
        WftPayActivity screen = startPay("wechat");
        IntentForResult plugin = awaitPlugin(screen);
        assertEquals(PayPlugin.REQUEST_CODE, plugin.requestCode);
        assertEquals(PayPageActivity.class.getName(), plugin.intent.getComponent().getClassName());
        // The token handed to the plugin must be 32 lowercase hex characters.
        assertTrue(plugin.intent.getStringExtra(PayPlugin.EXTRA_TOKEN_ID).matches("[0-9a-f]{32}"));

        // The pay page is run and its own result handed back to the screen; that result counts as
        // unpaid, giving 1006 with the pay_fail text.
        Activity page = Robolectric.buildActivity(PayPageActivity.class, plugin.intent).setup().get();
        shadowOf(screen).receiveResult(plugin.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals("1006", pay.fail.get("code"));
        assertEquals(TestGame.string("pay_fail"), pay.fail.get("msg"));
        assertNull(pay.success);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidPluginAnswerReportsTheGameOrder() {
        logIn();
        WftPayActivity screen = startPay("ali");
        IntentForResult plugin = awaitPlugin(screen);

        // RESULT_OK with resultCode success is the paid case, and the success map carries the
        // game's order id g-42 from order().
        shadowOf(screen).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));

        assertEquals("g-42", pay.success.get("gameOrderId"));
        assertNull(pay.fail);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payPageAnswerWithoutDataOrResultCodeFailsWith1006AndClosesTheScreen() {
        logIn();
        // Both a null data intent and one without resultCode count as a failure, each closing its
        // own screen.
        for (Intent answer : new Intent[] {null, new Intent()}) {
            WftPayActivity screen = startPay("wechat");
            shadowOf(screen).receiveResult(awaitPlugin(screen).intent, Activity.RESULT_CANCELED, answer);

            assertEquals("1006", pay.fail.get("code"));
            assertNull(pay.success);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void payTypeChoosesTheTradeTypeAndAnUnknownOneFailsWith1011() {
        logIn();
        // Each pay type maps to a WAP trade type; matching is case-sensitive, so WeChat below
        // fails with 1011 and no plugin starts.
        String[][] types = {{"wechat", MainApplication.PAY_WX_WAP}, {"ali", MainApplication.PAY_NEW_ZFB_WAP},
                {"qq", MainApplication.PAY_QQ_WAP}};
        for (String[] type : types) {
            Intent plugin = awaitPlugin(startPay(type[0])).intent;
            assertEquals(type[1], plugin.getStringExtra(PayPlugin.EXTRA_TRADE_TYPE));
        }

        WftPayActivity screen = startPay("WeChat");
        TestGame.waitFor("pay fail", () -> pay.fail != null);
        assertEquals("1011", pay.fail.get("code"));
        assertTrue(screen.isFinishing());
        assertNull(pluginStart());
    }

    @Test
    public void refusedOrderFailsWith1002WithoutAToken() throws Exception {
        logIn();
        // The order route refuses with 401; only one request reaches the responder, so the token
        // route is never called.
        int[] requests = respond("{\"code\":\"401\",\"msg\":\"refused\"}", OK_TOKEN);
        WftPayActivity screen = startPay("wechat");
        TestGame.waitFor("pay fail", () -> pay.fail != null);

        assertEquals("1002", pay.fail.get("code"));
        assertEquals(TestGame.string("pay_fail"), pay.fail.get("msg"));
        assertEquals(1, requests[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedTokenFailsWith1010() throws Exception {
        logIn();
        // The order succeeds with orderId FY1 but the token route answers 404, which gives 1010
        // and no plugin start.
        respond("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"orderId\":\"FY1\"}}", "{\"code\":\"404\",\"msg\":\"unknown order\"}");
        WftPayActivity screen = startPay("wechat");
        TestGame.waitFor("pay fail", () -> pay.fail != null);

        assertEquals("1010", pay.fail.get("code"));
        assertTrue(screen.isFinishing());
        assertNull(pluginStart());
    }

    @Test
    public void backButtonClosesThePayScreen() {
        logIn();
        WftPayActivity screen = startPay("wechat");
        awaitPlugin(screen);

        // Back finishes the screen even after the plugin has been started.
        screen.findViewById(MethodHelper.getResId("backButton", "id")).performClick();

        assertTrue(screen.isFinishing());
    }

    private void logIn() {
        TestGame.LoginRecorder login = new TestGame.LoginRecorder();
        FySDK.login(login);
        FySDKActivity form = TestGame.launchStarted(game, FySDKActivity.class);
        form.findViewById(MethodHelper.getResId("touristButton", "id")).performClick();
        TestGame.waitFor("tourist login", () -> login.loginSuccess != null);
    }

    /**
     * Both results are cleared so a test that pays in rounds sees only this order's outcome; after
     * the first call, countDown has no further effect.
     */
    private WftPayActivity startPay(String payType) {
        pay.fail = null;
        pay.success = null;
        FySDK.wftPay(order(payType), pay);
        WftPayActivity screen = TestGame.launchStarted(game, WftPayActivity.class);
        screenOpen.countDown();
        return screen;
    }

    private IntentForResult awaitPlugin(WftPayActivity screen) {
        TestGame.waitFor("pay plugin", () -> pluginStart() != null);
        // Takes the start off the screen's list, so a later awaitPlugin waits for a new one.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The latest activity start (Robolectric records every start in one list) if it opened the pay page. */
    private IntentForResult pluginStart() {
        IntentForResult last = shadowOf(game).peekNextStartedActivityForResult();
        // Null when nothing was started or the start did not open the pay page.
        return last != null && PayPageActivity.class.getName().equals(last.intent.getComponent().getClassName()) ? last : null;
    }

    /**
     * A fixed order in which only payType varies; gameOrderId g-42 is what a paid answer must
     * carry back.
     */
    private static HashMap<String, Object> order(String payType) {
        HashMap<String, Object> order = new HashMap<>();
        order.put("sku", "gems_60");
        order.put("serverId", "s1");
        order.put("gameOrderId", "g-42");
        order.put("gameExtra", "extra");
        order.put("goodName", "60 gems");
        order.put("goodDesc", "A pouch of gems");
        order.put("payType", payType);
        return order;
    }

    /** Answers the order and the token requests, each only once the pay screen is open, as on a device. */
    private int[] respond(String orderReply, String tokenReply) throws Exception {
        int[] requests = new int[1];
        HttpServer responder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each route gets its own handler with its own body, and both share the one request
        // counter.
        for (String[] route : new String[][] {{"/pay/v1/order/create/", orderReply}, {"/channels/v1/wft/token/", tokenReply}}) {
            byte[] body = route[1].getBytes(StandardCharsets.UTF_8);
            responder.createContext(route[0], exchange -> {
                requests[0]++;
                exchange.getRequestBody().readAllBytes();
                try {
                    // Holds the answer until startPay has launched the screen, for at most 15
                    // seconds; once the latch is open, later requests are answered at once.
                    screenOpen.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        responder.start();
        TestGame.setSdkDomain("http://127.0.0.1:" + responder.getAddress().getPort());
        return requests;
    }

    /**
     * Keeps the latest success and fail maps; volatile so the waiting test thread sees maps
     * written by the thread that delivers the callback.
     */
    private static class PayRecorder implements OnPayListener {
        volatile HashMap<String, Object> success;
        volatile HashMap<String, Object> fail;

        @Override
        public void fySdkPaySuccess(HashMap<String, Object> paySuccess) {
            success = paySuccess;
        }

        @Override
        public void fySdkPayFail(HashMap<String, Object> payError) {
            fail = payError;
        }
    }
}
