/*
 * Stand-in for the game platform server: HTTP on 127.0.0.1 with its state in memory. It signs guests
 * and email accounts in, keeps role info, orders and quest events, answers the popup page to show and
 * the user-center page, and sends (keeps) email codes. Every request is printed and recorded.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PlatformServer {
    public static final int OK = 0, BAD_REQUEST = 40001, WRONG_CODE = 40012, WRONG_PASSWORD = 40013,
            EMAIL_UNKNOWN = 40044, EMAIL_REGISTERED = 40045, BAD_SESSION = 40101;

    private static class Account {
        String uid, email, password;
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Each request as "METHOD path body -> reply code". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The page that the popup call names; empty for none. */
    public volatile String popupPage = "";

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> deviceUids = new HashMap<>();
    private final Map<String, String> emailUids = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 10001;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to this email, as its owner would read it. */
    public synchronized String codeSentTo(String email) {
        return codes.get(email);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body;
        String type = "application/json";
        String reply;
        int code = OK;
        try {
            if (path.endsWith("/user-center/redirect")) {
                reply = userCenterPage(query);
                type = "text/html";
            } else {
                JSONObject data = route(path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
                reply = new JSONObject().put("code", OK).put("msg", "ok").put("data", data).toString();
            }
        } catch (Failure f) {
            code = f.code;
            reply = "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(f.getMessage()) + "}";
        } catch (Exception e) {
            code = BAD_REQUEST;
            reply = "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        line += " -> " + code;
        requests.add(line);
        System.out.println("PlatformServer " + line);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String path, JSONObject b) throws Exception {
        if (path.startsWith("/account/v1/public/games/popup/")) {
            String[] p = path.substring("/account/v1/public/games/popup/".length()).split("/");
            check(p.length == 4 && md5("userId=" + p[0] + "&ts=" + p[1] + "&" + p[2]).equals(p[3]), BAD_REQUEST, "bad sign");
            return new JSONObject().put("url", popupPage);
        }
        switch (path) {
            case "/quest/v1/public/quest/event": {
                String uid = b.getJSONObject("userData").get("uid").toString();
                String sign = md5("eventCode=" + b.getJSONObject("eventData").getString("name") + "&ts=" + b.getLong("ts")
                        + "&uid=" + uid + "&" + b.getString("productCode"));
                check(sign.equals(b.getString("sign")), BAD_REQUEST, "bad sign");
                return new JSONObject();
            }
            case "/account/v1/public/guest/login": {
                String device = b.getString("deviceId");
                String uid = deviceUids.get(device);
                if (uid == null) {
                    uid = newAccount().uid;
                    deviceUids.put(device, uid);
                }
                return user(accounts.get(uid));
            }
            case "/account/v1/public/session/login":
                return user(session(b));
            case "/account/v1/public/role":
            case "/pay/v1/public/order": {
                session(b);
                return path.startsWith("/pay") ? new JSONObject().put("sdkOrder", "SDK" + System.nanoTime()) : new JSONObject();
            }
            case "/account/v1/public/email/code": {
                String email = b.getString("email");
                boolean registered = emailUids.containsKey(email);
                check(registered || !"reset".equals(b.optString("type")), EMAIL_UNKNOWN, "email not registered");
                codes.put(email, String.format("%06d", random.nextInt(1000000)));
                return new JSONObject().put("registered", registered);
            }
            case "/account/v1/public/email/register": {
                String email = b.getString("email");
                check(!emailUids.containsKey(email), EMAIL_REGISTERED, "email already registered");
                checkCode(email, b);
                Account account = b.has("token") ? session(b) : newAccount();
                check(account.email == null, BAD_REQUEST, "account already has an email");
                account.email = email;
                account.password = b.getString("password");
                emailUids.put(email, account.uid);
                return user(account);
            }
            case "/account/v1/public/email/login": {
                Account account = accounts.get(emailUids.get(b.getString("email")));
                check(account != null, EMAIL_UNKNOWN, "email not registered");
                check(account.password.equals(b.getString("password")), WRONG_PASSWORD, "wrong password");
                if (b.has("token")) {
                    Account guest = session(b);
                    if (guest.email == null) {
                        deviceUids.replaceAll((device, uid) -> uid.equals(guest.uid) ? account.uid : uid);
                    }
                }
                return user(account);
            }
            case "/account/v1/public/email/reset": {
                String email = b.getString("email");
                check(emailUids.containsKey(email), EMAIL_UNKNOWN, "email not registered");
                checkCode(email, b);
                accounts.get(emailUids.get(email)).password = b.getString("password");
                return new JSONObject();
            }
            default:
                throw new Failure(404, "no such call");
        }
    }

    private String userCenterPage(String query) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String uid = q.get("userID");
        check(md5("userId=" + uid + "&ts=" + q.get("ts") + "&" + q.get("productCode")).equals(q.get("token")), BAD_REQUEST, "bad token");
        return "<html><body>" + q.get("redirectType") + " for " + uid + "</body></html>";
    }

    private static void check(boolean ok, int code, String msg) throws Failure {
        if (!ok) throw new Failure(code, msg);
    }

    private void checkCode(String email, JSONObject b) throws Failure, JSONException {
        check(b.getString("code").equals(codes.get(email)), WRONG_CODE, "wrong code");
        codes.remove(email);
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        accounts.put(account.uid, account);
        return account;
    }

    private Account session(JSONObject b) throws Failure {
        String uid = sessions.get(b.optString("token"));
        check(uid != null && uid.equals(b.optString("uid")), BAD_SESSION, "session expired");
        return accounts.get(uid);
    }

    private JSONObject user(Account account) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.uid);
        boolean guest = account.email == null;
        return new JSONObject().put("uid", account.uid).put("token", token).put("guest", guest)
                .put("openType", guest ? "guest" : "email").put("userName", guest ? "guest" + account.uid : account.email);
    }
}
