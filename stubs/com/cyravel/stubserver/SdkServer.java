/*
 * A stand-in for the SDK's own account, game-config and order server, which can't be had here.
 * It serves the paths FySDK posts to on 127.0.0.1:8201 from state kept in memory: accounts (with
 * their tokens, bound phone or email and the game servers each player has entered), orders and
 * reported events. The server list, config flags, notices and latest client version are its own
 * fixed data. Every request is a form-encoded POST and every answer is HTTP 200 with JSON
 * {"code": "200", "msg": ..., "data": {...}}, or another code ("400" missing field, "401" wrong
 * password or token, "404" unknown player, phone or order, "409" name, phone or email taken) and a
 * msg on a refusal. An unknown path gets HTTP 404. The request sign is not checked (the game key
 * it is made with is not known here), and SMS and email codes are taken when non-empty, since
 * their own services verify them.
 */
package com.cyravel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each request through handle, which adds a trailing slash to the path, looks it up in the
 * routes map filled by the constructor, answers 405 to any method but POST, decodes the form body
 * and passes it to answer; a URL-decoding or JSON error becomes HTTP 400 and any other runtime
 * exception HTTP 500. answer is synchronized on the instance, so the route methods run one at a
 * time even though the cached pool serves requests on many threads, and a Refusal thrown by a
 * route becomes its code and msg with empty data. Accounts are indexed twice, by pid and by login
 * name; newAccount, setTel and setEmail keep the two maps in step, and a changed phone or email
 * drops the old key unless it is also the account name. start must run before any request and
 * returns one shared instance; in a second class loader that instance has no HTTP server and
 * serves nothing.
 */
public class SdkServer {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8201;
    // Set while some instance in this JVM serves the port, so a copy of this class loaded by
    // another class loader (a second Robolectric sandbox) does not try to bind it again.
    private static final String RUNNING_PROPERTY = "com.cyravel.stubserver.SdkServer.running";

    private static final String LATEST_VERSION = "1.0.0";
    private static final String DOWNLOAD_URL = "http://127.0.0.1:8201/download/fysdk.apk";
    private static final String ALPHANUMERIC = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final String HEX = "0123456789abcdef";

    private static SdkServer instance;

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accountsByPid = new HashMap<String, Account>();
    // Every name an account can log in with: its account name, its phone and its email.
    private final Map<String, Account> accountsByLoginName = new HashMap<String, Account>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final List<String> reports = new ArrayList<String>();
    private int nextPid = 100001;
    private int nextOrder = 1;

    private interface Route {
        JSONObject answer(Map<String, String> form) throws Refusal, JSONException;
    }

    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        private final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Account {
        String pid;
        String account;
        String password;
        String token;
        String nickname;
        String tel = "";
        String telZone = "";
        String email = "";
        boolean random;
        int accountV = 1;
        long createdAt;
        long updatedAt;
        long lastBeat;
        final List<String> servers = new ArrayList<String>();
    }

    private static final class Order {
        String orderId;
        String pid;
        String payId;
        String gameOrderId;
        String tokenId;
    }

    private SdkServer(HttpServer httpServer, ExecutorService executor) {
        this.httpServer = httpServer;
        this.executor = executor;
        routes.put("/user/v1/register/quick/", this::registerQuick);
        routes.put("/user/v1/register/account/", this::registerAccount);
        routes.put("/user/v1/register/tel/", this::registerTel);
        routes.put("/user/v1/register/email/", this::registerEmail);
        routes.put("/user/v1/login/", this::login);
        routes.put("/user/v1/inherit/", this::inherit);
        routes.put("/user/v1/password/tel/reset/", this::resetPassword);
        routes.put("/user/v1/binding/tel/", this::bindTel);
        routes.put("/user/v1/binding/email/", this::bindEmail);
        routes.put("/user/v1/check/account/", this::checkAccount);
        routes.put("/user/v1/email/code/send/", this::sendEmailCode);
        routes.put("/user/v1/beat/", this::beat);
        routes.put("/report/v1/send/", this::report);
        routes.put("/server/v1/add/", this::addServer);
        routes.put("/server/v1/all/", this::allServers);
        routes.put("/config/v2/list/", this::config);
        routes.put("/notification/v2/list/", this::notices);
        routes.put("/version/v1/check/", this::checkVersion);
        routes.put("/pay/v1/order/create/", this::createOrder);
        routes.put("/channels/v1/wft/token/", this::wftToken);
    }

    /**
     * Starts the server on 127.0.0.1:8201 once per JVM and returns it; later calls return the same
     * instance. All its threads are daemon threads, so it never keeps the JVM alive.
     */
    public static synchronized SdkServer start() {
        if (instance != null) {
            return instance;
        }
        if (System.getProperty(RUNNING_PROPERTY) != null) {
            // Already served from another class loader in this JVM: this instance only stands for
            // it, and its own routes are never reached.
            instance = new SdkServer(null, null);
            return instance;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "SdkServer-worker");
                thread.setDaemon(true);
                return thread;
            });
            SdkServer created = new SdkServer(server, pool);
            server.createContext("/", created::handle);
            server.setExecutor(pool);
            // The dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start, "SdkServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING_PROPERTY, HOST + ":" + PORT);
            instance = created;
            return instance;
        } catch (IOException e) {
            throw new UncheckedIOException("SdkServer could not listen on " + HOST + ":" + PORT, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting SdkServer", e);
        }
    }

    /** Stops the server; a later start() begins again with no accounts or orders. */
    public synchronized void stop() {
        synchronized (SdkServer.class) {
            if (httpServer != null) {
                httpServer.stop(0);
                executor.shutdownNow();
                System.clearProperty(RUNNING_PROPERTY);
            }
            if (instance == this) {
                instance = null;
            }
        }
    }

    // HTTP
    //**************************************************************************

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        Route route = routes.get(path);
        int status = 200;
        String code;
        String body;
        try {
            if (route == null) {
                status = 404;
                code = "HTTP 404";
                body = "{\"code\":\"404\",\"msg\":\"no such path\"}";
            } else if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                status = 405;
                code = "HTTP 405";
                body = "{\"code\":\"405\",\"msg\":\"POST only\"}";
            } else {
                Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
                JSONObject reply = answer(route, form);
                code = reply.getString("code");
                body = reply.toString();
            }
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            code = "HTTP 400";
            body = "{\"code\":\"400\",\"msg\":\"bad request\"}";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            code = "HTTP 500";
            body = "{\"msg\":\"server fault\"}";
        }
        System.out.println("SdkServer " + path + " " + code);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        in.close();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private synchronized JSONObject answer(Route route, Map<String, String> form)
            throws JSONException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject data = route.answer(form);
            reply.put("code", "200");
            reply.put("msg", "ok");
            reply.put("data", data);
        } catch (Refusal refusal) {
            reply.put("code", refusal.code);
            reply.put("msg", refusal.getMessage());
            reply.put("data", new JSONObject());
        }
        return reply;
    }

    // Accounts
    //**************************************************************************

    private JSONObject registerQuick(Map<String, String> form) throws JSONException {
        String name;
        do {
            name = "fy" + (10000000 + random.nextInt(90000000));
        } while (accountsByLoginName.containsKey(name));
        Account account = newAccount(name, randomText(ALPHANUMERIC, 8));
        account.random = true;
        return userData(account);
    }

    private JSONObject registerAccount(Map<String, String> form) throws Refusal, JSONException {
        String name = required(form, "account");
        String password = required(form, "password");
        checkFree(name, "account name already taken");
        return userData(newAccount(name, password));
    }

    private JSONObject registerTel(Map<String, String> form) throws Refusal, JSONException {
        String tel = required(form, "tel");
        String password = required(form, "password");
        required(form, "smsCode");
        checkFree(tel, "phone number already registered");
        Account account = newAccount(tel, password);
        setTel(account, tel, telZone(form));
        return userData(account);
    }

    private JSONObject registerEmail(Map<String, String> form) throws Refusal, JSONException {
        String email = required(form, "email");
        String password = required(form, "password");
        required(form, "emailCode");
        checkFree(email, "email already registered");
        Account account = newAccount(email, password);
        setEmail(account, email);
        return userData(account);
    }

    private JSONObject login(Map<String, String> form) throws Refusal, JSONException {
        return userData(byPassword(form));
    }

    private JSONObject inherit(Map<String, String> form) throws Refusal, JSONException {
        // The account moves to this device: a new token ends the old device's session.
        Account account = byPassword(form);
        account.token = randomText(HEX, 32);
        account.updatedAt = now();
        return userData(account);
    }

    private JSONObject resetPassword(Map<String, String> form) throws Refusal, JSONException {
        String tel = required(form, "tel");
        String password = required(form, "password");
        required(form, "smsCode");
        Account account = accountsByLoginName.get(tel);
        if (account == null || !tel.equals(account.tel)) {
            throw new Refusal("404", "phone number not registered");
        }
        changePassword(account, password);
        account.token = randomText(HEX, 32);
        return userData(account);
    }

    private JSONObject bindTel(Map<String, String> form) throws Refusal, JSONException {
        Account account = bySession(form);
        String tel = required(form, "tel");
        required(form, "smsCode");
        Account holder = accountsByLoginName.get(tel);
        if (holder != null && holder != account) {
            throw new Refusal("409", "phone number already bound to another account");
        }
        setTel(account, tel, telZone(form));
        changePasswordIfSent(account, form);
        return userData(account);
    }

    private JSONObject bindEmail(Map<String, String> form) throws Refusal, JSONException {
        Account account = bySession(form);
        String email = required(form, "email");
        Account holder = accountsByLoginName.get(email);
        if (holder != null && holder != account) {
            throw new Refusal("409", "email already bound to another account");
        }
        setEmail(account, email);
        changePasswordIfSent(account, form);
        return userData(account);
    }

    private JSONObject checkAccount(Map<String, String> form) throws Refusal {
        String tel = required(form, "account");
        checkFree(tel, "phone number already bound to an account");
        return new JSONObject();
    }

    private JSONObject sendEmailCode(Map<String, String> form) throws Refusal {
        required(form, "email");
        return new JSONObject();
    }

    private JSONObject beat(Map<String, String> form) throws Refusal {
        Account account = byPid(form);
        account.lastBeat = now();
        return new JSONObject();
    }

    private JSONObject report(Map<String, String> form) throws Refusal {
        Account account = byPid(form);
        String eventName = required(form, "eventName");
        String eventContent = form.containsKey("eventContent") ? form.get("eventContent") : "";
        reports.add(account.pid + " " + eventName + " " + eventContent);
        return new JSONObject();
    }

    // Game servers, config, notices, version
    //**************************************************************************

    // Each row: serverId, name, status (0 maintenance, 1 smooth, 2 busy, 3 new).
    private static final Object[][] SERVERS = {
        {1, "S1 Dawn", 2},
        {2, "S2 Tide", 1},
        {3, "S3 Ember", 3},
        {4, "S4 Frost", 0},
    };

    private JSONObject addServer(Map<String, String> form) throws Refusal, JSONException {
        Account account = byPid(form);
        String serverId = required(form, "serverId");
        account.servers.remove(serverId);
        account.servers.add(serverId);
        account.updatedAt = now();
        JSONObject data = new JSONObject();
        data.put("loginedSevers", new JSONArray(account.servers));
        return data;
    }

    private JSONObject allServers(Map<String, String> form) throws JSONException {
        JSONArray servers = new JSONArray();
        String suggest = "";
        for (Object[] row : SERVERS) {
            JSONObject server = new JSONObject();
            server.put("serverId", (int) row[0]);
            server.put("name", (String) row[1]);
            server.put("status", (int) row[2]);
            servers.put(server);
            if ((int) row[2] != 0) {
                // The newest server that is not under maintenance.
                suggest = String.valueOf(row[0]);
            }
        }
        // A known player is pointed back at the last open server they entered.
        Account account = accountsByPid.get(form.get("pid"));
        if (account != null) {
            for (String id : account.servers) {
                for (Object[] row : SERVERS) {
                    if (String.valueOf(row[0]).equals(id) && (int) row[2] != 0) {
                        suggest = id;
                    }
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("suggestServerId", suggest);
        data.put("servers", servers);
        return data;
    }

    private JSONObject config(Map<String, String> form) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("cdnBundleUrl", "http://127.0.0.1:8201/cdn/bundles/");
        data.put("reyunOpen", false);
        data.put("purchaseOpen", true);
        data.put("redeemCodeOpen", true);
        data.put("chartUrl", "http://127.0.0.1:8201/chart/");
        return data;
    }

    private JSONObject notices(Map<String, String> form) throws JSONException {
        JSONArray list = new JSONArray();
        list.put(notice(1, "Maintenance", "S4 Frost is closed for maintenance.",
                1700000000L, 1, true));
        list.put(notice(2, "New server", "S3 Ember is open.", 1700100000L, 2, false));
        JSONObject data = new JSONObject();
        data.put("notifications", list);
        return data;
    }

    private static JSONObject notice(int id, String title, String content, long sendTime, int type,
                                     boolean hot) throws JSONException {
        JSONObject notice = new JSONObject();
        notice.put("id", id);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("sendTime", sendTime);
        notice.put("type", type);
        notice.put("isHot", hot);
        return notice;
    }

    private JSONObject checkVersion(Map<String, String> form) throws JSONException {
        // "1" when the client's version is older than LATEST_VERSION (or not sent), else "0".
        String version = form.get("version");
        boolean outdated = version == null || compareVersions(version, LATEST_VERSION) < 0;
        JSONObject data = new JSONObject();
        data.put("status", outdated ? "1" : "0");
        data.put("url", DOWNLOAD_URL);
        return data;
    }

    // Compares dotted versions part by part, by each part's leading digits ("1.2b" is 1.2).
    private static int compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Long.compare(versionPart(left, i), versionPart(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        if (digits.length() > 18) {
            digits = digits.substring(0, 18);
        }
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    // Orders
    //**************************************************************************

    private JSONObject createOrder(Map<String, String> form) throws Refusal, JSONException {
        Account account = bySession(form);
        Order order = new Order();
        order.payId = required(form, "payId");
        order.orderId = "FY" + account.pid + String.format("%06d", nextOrder++);
        order.pid = account.pid;
        order.gameOrderId = form.get("gameOrderId");
        orders.put(order.orderId, order);
        JSONObject data = new JSONObject();
        data.put("orderId", order.orderId);
        return data;
    }

    private JSONObject wftToken(Map<String, String> form) throws Refusal, JSONException {
        Order order = orders.get(required(form, "orderId"));
        if (order == null) {
            throw new Refusal("404", "unknown order");
        }
        if (order.tokenId == null) {
            order.tokenId = randomText(HEX, 32);
        }
        JSONObject data = new JSONObject();
        data.put("tokenId", order.tokenId);
        return data;
    }

    // Helpers
    //**************************************************************************

    private static String required(Map<String, String> form, String name) throws Refusal {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal("400", "missing " + name);
        }
        return value;
    }

    private static String telZone(Map<String, String> form) {
        String zone = form.get("telZone");
        return zone == null || zone.isEmpty() ? "86" : zone;
    }

    private void checkFree(String loginName, String msg) throws Refusal {
        if (accountsByLoginName.containsKey(loginName)) {
            throw new Refusal("409", msg);
        }
    }

    private Account newAccount(String name, String password) {
        Account account = new Account();
        account.pid = String.valueOf(nextPid++);
        account.account = name;
        account.password = password;
        account.token = randomText(HEX, 32);
        account.nickname = "Player" + account.pid;
        account.createdAt = now();
        account.updatedAt = account.createdAt;
        accountsByPid.put(account.pid, account);
        accountsByLoginName.put(name, account);
        return account;
    }

    private void setTel(Account account, String tel, String zone) {
        if (!account.tel.isEmpty() && !account.tel.equals(account.account)) {
            accountsByLoginName.remove(account.tel);
        }
        account.tel = tel;
        account.telZone = zone;
        account.updatedAt = now();
        accountsByLoginName.put(tel, account);
    }

    private void setEmail(Account account, String email) {
        if (!account.email.isEmpty() && !account.email.equals(account.account)) {
            accountsByLoginName.remove(account.email);
        }
        account.email = email;
        account.updatedAt = now();
        accountsByLoginName.put(email, account);
    }

    private void changePassword(Account account, String password) {
        account.password = password;
        account.accountV++;
        account.updatedAt = now();
    }

    // A random account that sets its own password on binding stops being random.
    private void changePasswordIfSent(Account account, Map<String, String> form) {
        String password = form.get("password");
        if (password != null && !password.isEmpty()) {
            changePassword(account, password);
            account.random = false;
        }
    }

    private Account byPassword(Map<String, String> form) throws Refusal {
        Account account = accountsByLoginName.get(required(form, "account"));
        if (account == null) {
            throw new Refusal("404", "account not found");
        }
        if (!account.password.equals(required(form, "password"))) {
            throw new Refusal("401", "wrong password");
        }
        return account;
    }

    private Account byPid(Map<String, String> form) throws Refusal {
        Account account = accountsByPid.get(required(form, "pid"));
        if (account == null) {
            throw new Refusal("404", "unknown player");
        }
        String token = form.get("token");
        if (token != null && !token.equals(account.token)) {
            throw new Refusal("401", "session expired, please log in again");
        }
        return account;
    }

    private Account bySession(Map<String, String> form) throws Refusal {
        required(form, "token");
        return byPid(form);
    }

    private JSONObject userData(Account account) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("username", account.account);
        user.put("password", account.password);
        user.put("account", account.account);
        user.put("token", account.token);
        user.put("createdAt", String.valueOf(account.createdAt));
        user.put("updatedAt", String.valueOf(account.updatedAt));
        user.put("nickname", account.nickname);
        user.put("pid", account.pid);
        user.put("tel", account.tel);
        user.put("telZone", account.telZone);
        user.put("email", account.email);
        boolean bound = !account.tel.isEmpty() || !account.email.isEmpty();
        user.put("isBinding", bound ? "1" : "0");
        user.put("accountV", String.valueOf(account.accountV));
        user.put("loginedSevers", new JSONArray(account.servers));
        user.put("isRandom", account.random ? "1" : "0");
        user.put("accountName", account.account);
        JSONObject data = new JSONObject();
        data.put("user", user);
        return data;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
