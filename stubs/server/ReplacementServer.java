/*
 * Stand-in for the app's server, which is the maker's and can't be had: a small HTTP server on
 * this machine that answers the app's calls from the state it keeps in memory, seeded from
 * stubs/server/seed.json (users by login token). Tests and the start run it on the port of the
 * app's server_url setting.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Runs a small JSON-over-HTTP server on the loopback address, holding every user in memory, keyed
 * by login token, as loaded from the seed file. For each request, handle merges the query-string
 * and body form parameters and finds the user by the maicaitoken header. It then lets answer pick
 * a reply by path and writes that reply as JSON. Signing in, finishing a task and applying for
 * cash change the shared user map in place, so later calls see those changes until the server is
 * stopped.
 */
public class ReplacementServer implements HttpHandler {

    public static final String SEED = "stubs/server/seed.json";
    /**
     * These names must match User field names, because /task/userTasks reads them from the user's
     * Gson tree; a name that matches no field yields null.
     */
    private static final String[] TASK_FIELDS = {"noviceStatus", "noviceShareCircle", "noviceShare",
            "noviceDisciple", "everyShareCommon", "everyShareHigh", "everyShowMoney", "everyLuckyMoney", "signTimes"};

    /**
     * A queued notice for one user. /message/userMessage hands these out one at a time.
     */
    static class Message {
        int status;
        int type;
        String message;
    }

    /**
     * Built by Gson from the seed, so fields the seed leaves out stay 0, false or null, and
     * messages keeps its empty list.
     */
    static class User {
        String nickname;
        String avatar;
        String qrCode;
        String shareUrl;
        String realName;
        long coin;
        /**
         * Money is kept in cents; /cash/isFirstCash shows it in yuan, so 12345 is sent as
         * "123.45".
         */
        long balanceCents;
        int signTimes;
        /**
         * Holds a LocalDate.toString() value such as today's ISO date, which limits signing to
         * once per calendar day.
         */
        String signDate;
        int noviceStatus;
        int noviceShareCircle;
        int noviceShare;
        int noviceDisciple;
        int everyShareCommon;
        int everyShareHigh;
        int everyShowMoney;
        int everyLuckyMoney;
        boolean oneYuanUsed;
        int isMessageApp;
        int isMessageNotice;
        LinkedList<Message> messages = new LinkedList<>();
    }

    /**
     * Gson skips null fields by default, so error replies carry no data key.
     */
    static class Reply {
        String code = "200";
        String msg = "ok";
        Object data;
    }

    private final Gson mGson = new Gson();
    private final Random mRandom = new Random();
    private final Map<String, User> mUsers;
    private final HttpServer mHttp;

    /**
     * The seed path is resolved against the working directory. The server accepts calls as soon as
     * this returns.
     */
    private ReplacementServer(int port) throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            mUsers = mGson.fromJson(seed, new TypeToken<Map<String, User>>() {
            }.getType());
        }
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/", this);
        mHttp.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public void stop() {
        mHttp.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        // Body parameters are parsed second, so they overwrite query parameters of the same name.
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        // With no header, the lookup key is null and finds no user, which gives error 1001 with
        // HTTP status 200.
        User user = mUsers.get(exchange.getRequestHeaders().getFirst("maicaitoken"));
        Reply reply = user == null ? error("1001", "请先登录")
                : answer(exchange.getRequestURI().getPath(), user, params);
        byte[] body = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Only an unknown path for a known user gives 404, with the body "null".
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Reply answer(String path, User user, Map<String, String> params) {
        Map<String, Object> data = new HashMap<>();
        String today = LocalDate.now().toString();
        switch (path) {
            case "/message/userMessage":
                // poll removes the head, so each message is delivered once; an empty queue gives a
                // Message of zeros and a null text.
                Message next = user.messages.poll();
                return ok(next != null ? next : new Message());
            case "/user/mineIndex":
                data.put("isMessageApp", user.isMessageApp);
                data.put("isMessageNotice", user.isMessageNotice);
                return ok(data);
            case "/disciple/index":
                data.put("acatar", user.avatar);
                data.put("coin", user.coin);
                data.put("nickname", user.nickname);
                data.put("qrCodeImageUrl", user.qrCode);
                data.put("wxShareUrl", user.shareUrl);
                return ok(data);
            case "/task/userTasks":
                // Values come back as JSON elements, so they serialize as the same numbers.
                JsonObject fields = mGson.toJsonTree(user).getAsJsonObject();
                for (String flag : TASK_FIELDS) {
                    data.put(flag, fields.get(flag));
                }
                boolean signed = today.equals(user.signDate);
                data.put("signStatus", signed ? 1 : 0);
                data.put("signInfo", signed ? "今日已签到" : "");
                return ok(data);
            case "/task/sign":
                if (today.equals(user.signDate)) {
                    return error("2005", "今日已签到，明天再来吧");
                }
                user.signDate = today;
                // signTimes only grows and is never reset here, so the daily reward rises until it
                // hits its cap.
                user.signTimes++;
                // The reward is 10 coins per sign up to seven: the third sign gives 30, and the
                // eighth and later give 70.
                long reward = 10L * Math.min(user.signTimes, 7);
                user.coin += reward;
                return ok(reward);
            case "/task/finishTask":
                if (!"LUCKYMONEY".equals(params.get("type"))) {
                    return error("3000", "没有这个任务");
                }
                // The lucky bonus needs all three daily tasks done (1) and the bonus not yet taken
                // (0).
                if (user.everyShareCommon != 1 || user.everyShareHigh != 1 || user.everyShowMoney != 1
                        || user.everyLuckyMoney != 0) {
                    return error("3001", "幸运红包不可领取");
                }
                // nextInt(3000) gives 0 to 2999, so the award is 1 to 3000 coins.
                long coins = 1 + mRandom.nextInt(3000);
                user.everyLuckyMoney = 1;
                user.coin += coins;
                return ok(coins);
            case "/cash/isFirstCash":
                // Locale.US keeps the decimal point a dot whatever the machine's locale.
                data.put("moeny", String.format(Locale.US, "%.2f", user.balanceCents / 100.0));
                data.put("name", user.realName);
                return ok(data);
            case "/user/cashApply":
                return cashApply(user, params);
            default:
                return null;
        }
    }

    private Reply cashApply(User user, Map<String, String> params) {
        // The name is stored before any check, so rejected applications still overwrite it.
        user.realName = params.get("name");
        int money;
        try {
            // A missing amount makes parseInt(null) throw, so it becomes 0 and is rejected as
            // error 4001.
            money = Integer.parseInt(params.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money != 1 && money != 10 && money != 20 && money != 50 && money != 100) {
            return error("4001", "提现金额有误");
        }
        if (money == 1 && user.oneYuanUsed) {
            return error("4000", "一元提现机会已用完");
        }
        // The fee is 1% of the amount: as many cents as the amount has yuan.
        long cost = money * 100L + money;
        // A 50 yuan withdrawal costs 5050 cents; the amount is at most 100, so the sum cannot
        // overflow.
        if (user.balanceCents < cost) {
            return error("4002", "余额不足");
        }
        user.balanceCents -= cost;
        // The one-yuan chance is spent only once the withdrawal succeeds.
        user.oneYuanUsed |= money == 1;
        return ok(null);
    }

    private static Reply ok(Object data) {
        Reply reply = new Reply();
        reply.data = data;
        return reply;
    }

    private static Reply error(String code, String msg) {
        Reply reply = new Reply();
        reply.code = code;
        reply.msg = msg;
        return reply;
    }

    /**
     * Pairs with no '=' or an empty name are skipped, and a repeated name keeps its last value.
     * URLDecoder also turns '+' into a space.
     */
    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops at end of stream (-1); with a non-empty buffer, read does not return 0
        // before that.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
