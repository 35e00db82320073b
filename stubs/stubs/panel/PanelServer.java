/*
 * Stand-in for the app's panel server (the outside host that app.cache.HttpRequests calls), for runs and tests.
 * It is not the real panel: a small JDK-only HTTP server (com.sun.net.httpserver) on 127.0.0.1 that keeps users,
 * password hashes, sessions, devices, email codes, orders, tickets and invite codes in memory, with a few seeded
 * plans, servers, payment methods, one-use gift cards and one notice, and computes every answer from what was sent
 * and that state.
 *  - Email codes are not mailed: each is appended as one JSON line {time,email,scene,code} to the mail spool file
 *    given by the starter, and printed to stdout.
 *  - Billing answers unpaid: checkout hands back a payment URL on this server (/pay/<trade_no>) whose page completes
 *    nothing, so an order stays pending. Only a test may set an order paid, by calling markOrderPaid(tradeNo) in
 *    Java; no HTTP route reaches it. Plans, VIP and trial come only from the user's stored state.
 *  - A gift card adds traffic to the account that redeems it, once. Registration grants no trial unless the start
 *    setting -Dpanel.trial.minutes=N (read when the server starts) gives one of N minutes.
 *  - Crash reports (POST /crash/report) and analytics posts (POST /analytics/...) are recorded; see uploads(kind).
 * Start: PanelServer.start(port) (0 = a free port) or main [port [spool-file [versionName versionCode]]]; then run
 * the app with -Dpanel.url=<baseUrl()>.
 */
package stubs.panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import static stubs.panel.Json.obj;

public final class PanelServer {
    private static final long GIB = 1L << 30;
    /** Monthly quota of a user without a plan, who may use the free-tier servers. */
    private static final long FREE_TRANSFER = 10 * GIB;
    private static final int COMMISSION_RATE = 10;
    /** Commission stays pending this long after the invitee's payment, then counts as confirmed. */
    private static final long COMMISSION_HOLD = 7 * 86400L;
    private static final long CODE_TTL = 600;
    private static final int MAX_INVITE_CODES = 5;
    /** Price key, the period names the app sends for it, and months (0 = one-time, never expires). */
    private static final String[][] PERIODS = {
        {"month_price", "monthly", "monthly_price", "1"}, {"quarter_price", "quarterly", "quarterly_price", "3"},
        {"half_year_price", "half_yearly", "half_yearly_price", "6"}, {"year_price", "yearly", "yearly_price", "12"},
        {"two_year_price", "two_yearly", "two_yearly_price", "24"},
        {"three_year_price", "three_yearly", "three_yearly_price", "36"}, {"onetime_price", "onetime", "onetime", "0"}};
    private static final List<String> TIERS = List.of("trial", "free", "basic", "premium", "pro");
    /** Collects a stream into a list in reverse order (newest first). */
    private static final Collector<Object, ?, List<Object>> NEWEST_FIRST =
        Collectors.collectingAndThen(Collectors.toList(), l -> {
            Collections.reverse(l);
            return l;
        });
    private static final String[] STATUS_NAMES = {"待支付", "开通中", "已取消", "已完成", "已折抵"};

    /** A post recorded by the upload routes: kind is "crash", "analytics" or "update-event". */
    public record Upload(String kind, String path, String apiKey, String body) {}

    private record Plan(int id, String name, String content, String tier, long transferEnable, int deviceLimit,
                        Map<String, Long> prices) {}
    private record Server(int id, String name, String type, int port, String tier, String countryCode, String city,
                          List<String> features) {}
    private record PayMethod(int id, String name, String payment) {}
    private record Session(String token, int userId, int deviceRow) {}
    private record Code(String code, String scene, long expiresAt) {}
    private record Commission(int inviterId, long amount, long at) {}
    private record Notice(int id, String title, String content, String tags, long createdAt) {}

    private static final class User {
        int id;
        String uuid, email, salt, pwHash, subToken;
        Integer planId, invitedBy;
        Long expiredAt;
        long transferEnable = FREE_TRANSFER, u, d, trialExpiresAt, createdAt, lastLoginAt;
        boolean banned;
    }

    private static final class Device {
        int id, userId;
        String deviceId, name, platform, model, osVersion, appVersion, ip, ua;
        long createdAt, lastUsedAt;
    }

    private static final class Order {
        String tradeNo, period;
        int userId, status;
        Plan plan;
        long totalAmount, createdAt, updatedAt, paidAt;
        PayMethod method;
    }

    private static final class Ticket {
        int id, userId, level, status, replyStatus;
        String subject, lastReply;
        long createdAt, updatedAt;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private record Reply(int code, String type, String body, Map<String, String> headers) {
        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value), Map.of());
        }
    }

    private record Req(String method, String path, Map<String, Object> p, HttpExchange ex) {
        String str(String key) {
            Object v = p.get(key);
            if (v instanceof Double dv && dv == Math.rint(dv)) return String.valueOf(dv.longValue());
            return v == null ? null : String.valueOf(v).trim();
        }

        long num(String key, long fallback) {
            try {
                String s = str(key);
                return s == null || s.isEmpty() ? fallback : Long.parseLong(s);
            } catch (NumberFormatException e) {
                throw new Fail(422, key + " 参数有误");
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final String baseUrl;
    private final Path mailSpool;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<Integer, Plan> plans = new LinkedHashMap<>();
    private final List<Server> servers = new ArrayList<>();
    private final Map<Integer, PayMethod> payMethods = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, Integer> inviteCodes = new LinkedHashMap<>();
    private final Map<String, Long> inviteCodeTimes = new HashMap<>();
    private final List<Commission> commissions = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    /** Unused gift cards: code → traffic the card adds; a redeemed card leaves the map. */
    private final Map<String, Long> giftCards = new LinkedHashMap<>();
    /** Length of the trial granted at registration, from the start setting panel.trial.minutes (0 = none). */
    private final long trialMinutes = Long.getLong("panel.trial.minutes", 0);
    private int nextId = 1;
    private String versionName = "1.0.1";
    private long versionCode = 101, minSupportedVersionCode;
    private final String supportAccount = "@panel_support";

    private PanelServer(HttpServer http, Path mailSpool) {
        this.http = http;
        this.mailSpool = mailSpool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        long now = now();
        addPlan(new Plan(1, "基础套餐", "100 GB 流量，3 台设备，基础节点", "basic", 100 * GIB, 3,
            Map.of("month_price", 1500L, "quarter_price", 4000L, "year_price", 15000L)));
        addPlan(new Plan(2, "高级套餐", "300 GB 流量，5 台设备，高级节点", "premium", 300 * GIB, 5,
            Map.of("month_price", 3000L, "half_year_price", 16000L, "year_price", 30000L)));
        addPlan(new Plan(3, "专业套餐", "1 TB 流量，10 台设备，全部节点", "pro", 1024 * GIB, 10,
            Map.of("month_price", 6000L, "year_price", 60000L, "onetime_price", 99900L)));
        servers.add(new Server(1, "香港 01", "ss", 20001, "free", "HK", "香港", List.of()));
        servers.add(new Server(2, "日本 01", "ss", 20002, "basic", "JP", "东京", List.of("streaming")));
        servers.add(new Server(3, "美国 01", "vmess", 20003, "premium", "US", "洛杉矶", List.of("streaming", "ai")));
        servers.add(new Server(4, "新加坡 01", "vmess", 20004, "pro", "SG", "新加坡", List.of("gaming")));
        servers.add(new Server(5, "台湾 试用", "ss", 20005, "trial", "TW", "台北", List.of()));
        payMethods.put(1, new PayMethod(1, "支付宝", "alipay"));
        payMethods.put(2, new PayMethod(2, "银行卡", "card"));
        giftCards.put("GIFT-0010", 10 * GIB);
        giftCards.put("GIFT-0050", 50 * GIB);
        giftCards.put("GIFT-0100", 100 * GIB);
        notices.add(new Notice(1, "欢迎使用", "<p>这是面板替身服务器的公告。</p>", null, now));
    }

    private void addPlan(Plan plan) {
        plans.put(plan.id(), plan);
    }

    /** Starts on 127.0.0.1:port (0 = a free port); the mail spool is a new temporary file. */
    public static PanelServer start(int port) throws IOException {
        return start(port, Files.createTempFile("panel-mail-", ".jsonl"));
    }

    /** Starts on 127.0.0.1:port (0 = a free port), appending email codes to mailSpool. */
    public static PanelServer start(int port, Path mailSpool) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        PanelServer server = new PanelServer(http, mailSpool);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "panel-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        PanelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
            args.length > 1 ? Path.of(args[1]) : Files.createTempFile("panel-mail-", ".jsonl"));
        if (args.length > 3) server.setAppVersion(args[2], Long.parseLong(args[3]), 0);
        System.out.println(server.baseUrl());
        System.out.println("[panel] mail spool: " + server.mailSpool());
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Path mailSpool() {
        return mailSpool;
    }

    public void stop() {
        http.stop(0);
    }

    /** The release that /api/v1/app/version answers with. */
    public synchronized void setAppVersion(String name, long code, long minSupportedCode) {
        versionName = name;
        versionCode = code;
        minSupportedVersionCode = minSupportedCode;
    }

    /** The recorded posts of one kind: "crash", "analytics" or "update-event". */
    public synchronized List<Upload> uploads(String kind) {
        return uploads.stream().filter(x -> x.kind().equals(kind)).toList();
    }

    /**
     * For tests only (no HTTP route calls it): settles a pending order as paid and applies its plan to the user,
     * as a payment gateway's callback would. Returns false when the order is unknown or not pending.
     */
    public synchronized boolean markOrderPaid(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null || o.status != 0) return false;
        long now = now();
        User u = users.get(o.userId);
        boolean renewal = u.planId != null && u.planId == o.plan.id() && planActive(u, now);
        if (!renewal) {
            u.u = 0;
            u.d = 0;
        }
        u.planId = o.plan.id();
        u.transferEnable = o.plan.transferEnable();
        int months = Integer.parseInt(period(o.period)[3]);
        if (months == 0) {
            u.expiredAt = null;
        } else {
            long from = renewal && u.expiredAt != null ? Math.max(now, u.expiredAt) : now;
            u.expiredAt = ZonedDateTime.ofInstant(Instant.ofEpochSecond(from), ZoneOffset.UTC)
                .plusMonths(months).toEpochSecond();
        }
        o.status = 3;
        o.paidAt = now;
        o.updatedAt = now;
        if (u.invitedBy != null) commissions.add(new Commission(u.invitedBy, o.totalAmount * COMMISSION_RATE / 100, now));
        return true;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> p = new HashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), p);
            if (body.trim().startsWith("{")) {
                if (Json.parse(body) instanceof Map<?, ?> m) m.forEach((k, v) -> p.put((String) k, v));
            } else {
                readForm(body, p);
            }
            Req q = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, ex);
            synchronized (this) {
                reply = q.path().startsWith("/crash/") || q.path().startsWith("/analytics/")
                    ? keep(q.path().startsWith("/crash/") ? "crash" : "analytics", q, body) : route(q, body);
            }
        } catch (Fail f) {
            reply = new Reply(f.code, "application/json; charset=utf-8", Json.write(obj("message", f.getMessage())), Map.of());
        } catch (IllegalArgumentException e) {
            reply = new Reply(422, "application/json; charset=utf-8", Json.write(obj("message", e.getMessage())), Map.of());
        } catch (Exception e) {
            reply = new Reply(500, "application/json; charset=utf-8", Json.write(obj("message", String.valueOf(e))), Map.of());
        }
        try (ex) {
            byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type());
            reply.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(reply.code(), reply.code() == 204 ? -1 : bytes.length);
            if (reply.code() != 204) ex.getResponseBody().write(bytes);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void readForm(String text, Map<String, Object> p) {
        if (text == null || text.isBlank()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void need(Req q, String method) {
        if (!q.method().equalsIgnoreCase(method)) throw new Fail(405, "Method Not Allowed");
    }

    private static String required(Req q, String key) {
        String v = q.str(key);
        if (v == null || v.isEmpty()) throw new Fail(422, key + " 不能为空");
        return v;
    }

    private Reply keep(String kind, Req q, String body) {
        need(q, "POST");
        uploads.add(new Upload(kind, q.path(), q.header("X-Api-Key"), body));
        return Reply.json(obj("data", true));
    }

    // ---------------------------------------------------------------- routes

    private Reply route(Req q, String body) {
        String path = q.path();
        if (path.startsWith("/pay/")) {
            need(q, "GET");
            return payPage(path.substring(5));
        }
        switch (path) {
            case "/generate_204": return new Reply(204, "text/plain", "", Map.of());
            case "/support": return new Reply(200, "text/html; charset=utf-8",
                "<html><body><p>Support (panel stand-in): " + supportAccount + "</p></body></html>", Map.of());
            case "/api/v1/passport/comm/sendEmailVerify": need(q, "POST"); return sendCode(q);
            case "/api/v1/passport/auth/register": need(q, "POST"); return register(q);
            case "/api/v1/passport/auth/login": need(q, "POST"); return login(q, false);
            case "/api/v1/passport/auth/loginWithCode": need(q, "POST"); return login(q, true);
            case "/api/v1/passport/auth/forget": need(q, "POST"); return forget(q);
            case "/api/v1/guest/plan/fetch": return Reply.json(obj("data", plans.values().stream().map(this::planJson).toList()));
            case "/api/v1/guest/comm/config": return Reply.json(obj("data", obj(
                "telegram_customer_service", supportAccount, "telegram_discuss_link", baseUrl + "/support",
                "support", obj("enabled", 1, "link", baseUrl + "/support"))));
            case "/api/v1/app/version": return appVersion(q);
            case "/api/v1/app/update-event": return keep("update-event", q, body);
            case "/api/v1/client/subscribe": return subscription(q);
            default:
                if (!path.startsWith("/api/v1/user/")) throw new Fail(404, "Not Found: " + path);
        }
        Session s = authorize(q);
        User u = users.get(s.userId());
        long now = now();
        switch (path) {
            case "/api/v1/user/info": return Reply.json(obj("data", userInfo(u)));
            case "/api/v1/user/getSubscribe": return Reply.json(obj("data", obj("subscribe_url", subscribeUrl(u),
                "token", u.subToken, "email", u.email, "plan_id", u.planId, "plan", planRef(u), "expired_at", u.expiredAt,
                "u", u.u, "d", u.d, "transfer_enable", u.transferEnable)));
            case "/api/v1/user/changePassword": need(q, "POST"); return changePassword(q, s, u);
            case "/api/v1/user/plan/fetch": return Reply.json(obj("data", plans.values().stream().map(this::planJson).toList()));
            case "/api/v1/user/coupon/fetch": return Reply.json(obj("data", List.of()));
            case "/api/v1/user/gift-card/redeem": need(q, "POST"); return redeem(u, required(q, "code"));
            case "/api/v1/user/order/save": need(q, "POST"); return saveOrder(q, u, now);
            case "/api/v1/user/order/fetch": return Reply.json(obj("data", orders.values().stream()
                .filter(o -> o.userId == u.id).map(this::orderJson).collect(NEWEST_FIRST)));
            case "/api/v1/user/order/detail": return Reply.json(obj("data", orderJson(order(q, u, 404))));
            case "/api/v1/user/order/check": return Reply.json(obj("data", order(q, u, 404).status));
            case "/api/v1/user/order/getPaymentMethod": return Reply.json(obj("data", payMethods.values().stream()
                .map(m -> obj("id", m.id(), "name", m.name(), "payment", m.payment(), "icon", null,
                    "handling_fee_fixed", 0, "handling_fee_percent", 0)).toList()));
            case "/api/v1/user/order/checkout": need(q, "POST"); return checkout(q, u, now);
            case "/api/v1/user/order/cancel": {
                need(q, "POST");
                Order o = order(q, u, 400);
                if (o.status != 0) throw new Fail(400, "只有待支付的订单可以取消");
                o.status = 2;
                o.updatedAt = now;
                return Reply.json(obj("data", true));
            }
            case "/api/v1/user/ticket/fetch": {
                if (q.str("id") == null) return Reply.json(obj("data", tickets.values().stream()
                    .filter(t -> t.userId == u.id).map(t -> ticketJson(t, false)).collect(NEWEST_FIRST)));
                return Reply.json(obj("data", ticketJson(ticket(q, u, 404), true)));
            }
            case "/api/v1/user/ticket/save": need(q, "POST"); return saveTicket(q, u, now);
            case "/api/v1/user/ticket/reply": {
                need(q, "POST");
                Ticket t = ticket(q, u, 400);
                if (t.status == 1) throw new Fail(400, "工单已关闭，无法回复");
                addMessage(t, required(q, "message"), now);
                return Reply.json(obj("data", true));
            }
            case "/api/v1/user/ticket/close": {
                need(q, "POST");
                Ticket t = ticket(q, u, 400);
                t.status = 1;
                t.updatedAt = now;
                return Reply.json(obj("data", true));
            }
            case "/api/v1/user/invite/fetch": return Reply.json(obj("data", inviteInfo(u, now)));
            case "/api/v1/user/invite/save": {
                if (inviteCodes.values().stream().filter(id -> id == u.id).count() >= MAX_INVITE_CODES)
                    throw new Fail(400, "邀请码数量已达上限");
                String code;
                do code = randomCode(8); while (inviteCodes.containsKey(code));
                inviteCodes.put(code, u.id);
                inviteCodeTimes.put(code, now);
                return Reply.json(obj("data", true));
            }
            case "/api/v1/user/notice/fetch": return Reply.json(obj("data", notices.stream()
                .map(n -> obj("id", n.id(), "title", n.title(), "content", n.content(), "tags", n.tags(), "img_url", null,
                    "created_at", n.createdAt())).collect(NEWEST_FIRST)));
            case "/api/v1/user/device/list":
            case "/api/v1/user/getActiveSession": return Reply.json(obj("data", devices.values().stream()
                .filter(d -> d.userId == u.id).map(d -> deviceJson(d, s)).toList()));
            case "/api/v1/user/device/remove": need(q, "DELETE"); return removeDevice(u, required(q, "id"));
            case "/api/v1/user/removeActiveSession": need(q, "POST"); return removeDevice(u, required(q, "id"));
            case "/api/v1/user/server/list": return Reply.json(obj("data", servers.stream().map(v -> obj("id", v.id(),
                "name", v.name(), "type", v.type(), "tier", v.tier(), "country_code", v.countryCode(), "city", v.city(),
                "features", v.features())).toList()));
            case "/api/v1/user/server/fetch": return Reply.json(obj("data", allowedServers(u, now).stream()
                .map(v -> obj("id", v.id(), "name", v.name(), "type", v.type(), "tier", v.tier(), "host", "127.0.0.1",
                    "port", v.port(), "country_code", v.countryCode(), "city", v.city())).toList()));
            default: throw new Fail(404, "Not Found: " + path);
        }
    }

    // ---------------------------------------------------------------- sign-in

    private Reply sendCode(Req q) {
        String email = email(q);
        String scene = q.str("scene") == null ? "register" : q.str("scene");
        boolean known = userByEmail(email) != null;
        if (scene.equals("register") && known) throw new Fail(400, "该邮箱已被注册");
        if (!scene.equals("register") && !known) throw new Fail(400, "该邮箱尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, new Code(code, scene, now() + CODE_TTL));
        String line = Json.write(obj("time", Instant.now().toString(), "email", email, "scene", scene, "code", code));
        try {
            Files.writeString(mailSpool, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new Fail(500, "邮件发送失败: " + e.getMessage());
        }
        System.out.println("[panel] mail " + line);
        return Reply.json(obj("data", obj("sent", true, "email_verify_skip_allowed", false)));
    }

    /** Checks and uses up the last code sent to this email (any scene, as both code flows share one call). */
    private void useCode(String email, String code) {
        Code c = codes.get(email);
        if (c == null || c.expiresAt() < now() || !c.code().equals(code)) throw new Fail(400, "邮箱验证码有误");
        codes.remove(email);
    }

    private Reply register(Req q) {
        String email = email(q);
        if (userByEmail(email) != null) throw new Fail(400, "该邮箱已被注册");
        String password = password(q, "password");
        String code = q.str("email_code");
        useCode(email, code == null ? "" : code);
        String invite = q.str("invite_code");
        Integer inviter = null;
        if (invite != null && !invite.isEmpty()) {
            inviter = inviteCodes.get(invite);
            if (inviter == null) throw new Fail(400, "邀请码无效");
        }
        User u = new User();
        u.id = nextId++;
        u.uuid = UUID.randomUUID().toString();
        u.email = email;
        setPassword(u, password);
        u.subToken = hex(16);
        u.invitedBy = inviter;
        u.createdAt = now();
        if (trialMinutes > 0) u.trialExpiresAt = u.createdAt + trialMinutes * 60;
        users.put(u.id, u);
        return signedIn(u, q);
    }

    private Reply login(Req q, boolean byCode) {
        String email = email(q);
        User u = userByEmail(email);
        if (byCode) {
            if (u == null) throw new Fail(400, "该邮箱尚未注册");
            useCode(email, q.str("code") != null ? q.str("code") : required(q, "email_code"));
        } else if (u == null || !hash(u.salt, required(q, "password")).equals(u.pwHash)) {
            throw new Fail(400, "邮箱或密码错误");
        }
        if (u.banned) throw new Fail(403, "该账户已被停用");
        return signedIn(u, q);
    }

    private Reply signedIn(User u, Req q) {
        long now = now();
        u.lastLoginAt = now;
        String deviceId = q.header("X-Device-Id");
        Device d = deviceId.isEmpty() ? null : devices.values().stream()
            .filter(x -> x.userId == u.id && x.deviceId.equals(deviceId)).findFirst().orElse(null);
        if (d == null) {
            d = new Device();
            d.id = nextId++;
            d.userId = u.id;
            d.deviceId = deviceId;
            d.createdAt = now;
            devices.put(d.id, d);
        }
        d.name = orElse(q.header("X-Device-Name"), d.name);
        d.platform = orElse(q.header("X-Device-Platform"), d.platform);
        d.model = orElse(q.header("X-Device-Model"), d.model);
        d.osVersion = orElse(q.header("X-Device-OS-Version"), d.osVersion);
        d.appVersion = orElse(q.header("X-App-Version"), d.appVersion);
        d.ua = orElse(q.header("User-Agent"), d.ua);
        d.ip = q.ex().getRemoteAddress().getAddress().getHostAddress();
        d.lastUsedAt = now;
        String token = hex(32);
        sessions.put(token, new Session(token, u.id, d.id));
        return Reply.json(obj("data", obj("token", u.subToken, "auth_token", token, "is_admin", false)));
    }

    private Reply forget(Req q) {
        String email = email(q);
        User u = userByEmail(email);
        if (u == null) throw new Fail(400, "该邮箱尚未注册");
        String password = password(q, "password");
        useCode(email, q.str("email_code") != null ? q.str("email_code") : required(q, "code"));
        setPassword(u, password);
        sessions.values().removeIf(s -> s.userId() == u.id);
        return Reply.json(obj("data", true));
    }

    private Reply changePassword(Req q, Session s, User u) {
        if (!hash(u.salt, required(q, "old_password")).equals(u.pwHash)) throw new Fail(400, "旧密码有误");
        setPassword(u, password(q, "new_password"));
        sessions.values().removeIf(x -> x.userId() == u.id && !x.token().equals(s.token()));
        return Reply.json(obj("data", true));
    }

    private Session authorize(Req q) {
        String token = q.header("Authorization");
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        Session s = sessions.get(token);
        if (s == null) throw new Fail(401, "未登录或登陆已过期");
        if (users.get(s.userId()).banned) throw new Fail(403, "该账户已被停用");
        Device d = devices.get(s.deviceRow());
        if (d != null) d.lastUsedAt = now();
        return s;
    }

    private static String email(Req q) {
        String email = required(q, "email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "邮箱格式不正确");
        return email;
    }

    private static String password(Req q, String key) {
        String pw = required(q, key);
        if (pw.length() < 8) throw new Fail(422, "密码长度至少 8 位");
        return pw;
    }

    private void setPassword(User u, String password) {
        u.salt = hex(16);
        u.pwHash = hash(u.salt, password);
    }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equals(email)).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- account state

    private static boolean planActive(User u, long now) {
        return u.planId != null && (u.expiredAt == null || u.expiredAt > now);
    }

    private String tier(User u, long now) {
        if (planActive(u, now)) return plans.get(u.planId).tier();
        return u.trialExpiresAt > now ? "trial" : "free";
    }

    /** Free-tier servers for anyone with traffic left; others up to the tier of the active plan or trial. */
    private List<Server> allowedServers(User u, long now) {
        boolean traffic = !u.banned && (u.expiredAt == null || u.expiredAt > now)
            && u.transferEnable > 0 && u.u + u.d < u.transferEnable;
        if (!traffic) return List.of();
        int rank = TIERS.indexOf(tier(u, now));
        boolean paidOrTrial = !tier(u, now).equals("free");
        return servers.stream().filter(v -> v.tier().equals("free")
            || (paidOrTrial && TIERS.indexOf(v.tier()) >= 0 && TIERS.indexOf(v.tier()) <= rank)).toList();
    }

    private Map<String, Object> planRef(User u) {
        Plan p = u.planId == null ? null : plans.get(u.planId);
        return p == null ? null : obj("id", p.id(), "name", p.name(), "device_limit", p.deviceLimit(), "tier", p.tier());
    }

    private String subscribeUrl(User u) {
        return baseUrl + "/api/v1/client/subscribe?token=" + u.subToken;
    }

    private Map<String, Object> userInfo(User u) {
        long now = now();
        boolean vip = planActive(u, now);
        return obj("id", u.id, "uuid", u.uuid, "email", u.email, "token", u.subToken, "subscribe_url", subscribeUrl(u),
            "expired_at", u.expiredAt, "transfer_enable", u.transferEnable, "u", u.u, "d", u.d, "banned", u.banned,
            "plan_id", u.planId, "plan", planRef(u), "device_limit", vip ? plans.get(u.planId).deviceLimit() : 1,
            "tier", tier(u, now), "isVip", vip, "trial_expires_at", u.trialExpiresAt,
            "commission_balance", commission(u, now, false), "created_at", u.createdAt, "last_login_at", u.lastLoginAt);
    }

    private long commission(User u, long now, boolean pending) {
        return commissions.stream().filter(c -> c.inviterId() == u.id && (now - c.at() < COMMISSION_HOLD) == pending)
            .mapToLong(Commission::amount).sum();
    }

    private Map<String, Object> inviteInfo(User u, long now) {
        long confirmed = commission(u, now, false);
        return obj("codes", inviteCodes.entrySet().stream().filter(e -> e.getValue() == u.id)
                .map(e -> obj("code", e.getKey(), "created_at", inviteCodeTimes.get(e.getKey()))).toList(),
            "invite_count", users.values().stream().filter(x -> Integer.valueOf(u.id).equals(x.invitedBy)).count(),
            "commission_rate", COMMISSION_RATE, "pending_commission", commission(u, now, true),
            "available_commission", confirmed, "confirmed_commission", confirmed);
    }

    private Reply redeem(User u, String code) {
        Long traffic = giftCards.remove(code);
        if (traffic == null) throw new Fail(400, "礼品卡无效或已被使用");
        u.transferEnable += traffic;
        return Reply.json(obj("message", "兑换成功，已增加 " + traffic / GIB + " GB 流量",
            "data", obj("type", "traffic", "value", traffic, "transfer_enable", u.transferEnable)));
    }

    private Map<String, Object> deviceJson(Device d, Session current) {
        return obj("id", d.id, "device_id", d.deviceId, "name", d.name, "device_name", d.name, "platform", d.platform,
            "model", d.model, "os_version", d.osVersion, "app_version", d.appVersion, "ip", d.ip, "user_agent", d.ua,
            "last_used_at", d.lastUsedAt, "created_at", d.createdAt, "is_current", d.id == current.deviceRow());
    }

    private Reply removeDevice(User u, String id) {
        Device d = devices.values().stream().filter(x -> x.userId == u.id && String.valueOf(x.id).equals(id))
            .findFirst().orElseThrow(() -> new Fail(404, "设备不存在"));
        devices.remove(d.id);
        sessions.values().removeIf(s -> s.deviceRow() == d.id);
        return Reply.json(obj("data", true));
    }

    private Reply appVersion(Req q) {
        long client = q.num("version_code", 0);
        return Reply.json(obj("data", obj("version", versionName, "android_version", versionName,
            "latestVersionName", versionName, "latestVersionCode", versionCode, "releaseId", versionCode,
            "updateAvailable", versionCode > client, "forceUpdate", client < minSupportedVersionCode,
            "minSupportedVersionCode", minSupportedVersionCode)));
    }

    private Reply subscription(Req q) {
        String token = q.str("token") == null ? "" : q.str("token");
        User u = users.values().stream().filter(x -> x.subToken.equals(token)).findFirst().orElse(null);
        if (u == null && sessions.containsKey(token)) u = users.get(sessions.get(token).userId());
        if (u == null) throw new Fail(403, "订阅令牌无效");
        if (u.banned) throw new Fail(403, "该账户已被停用");
        List<Server> list = allowedServers(u, now());
        if (list.isEmpty()) throw new Fail(403, "套餐已过期或流量已用尽");
        StringBuilder y = new StringBuilder("mixed-port: 7890\nallow-lan: false\nmode: rule\nlog-level: info\nproxies:\n");
        StringBuilder names = new StringBuilder();
        for (Server v : list) {
            y.append("  - {name: ");
            Json.quote(y, v.name());
            y.append(", type: ").append(v.type()).append(", server: \"127.0.0.1\", port: ").append(v.port());
            if (v.type().equals("ss")) y.append(", cipher: aes-128-gcm, password: ");
            else y.append(", alterId: 0, cipher: auto, uuid: ");
            Json.quote(y, u.uuid);
            y.append(", udp: true}\n");
            Json.quote(names.append(", "), v.name());
        }
        y.append("proxy-groups:\n  - {name: PROXY, type: select, proxies: [AUTO").append(names).append("]}\n")
            .append("  - {name: AUTO, type: url-test, url: ");
        Json.quote(y, baseUrl + "/generate_204");
        y.append(", interval: 300, proxies: [").append(names.substring(2)).append("]}\nrules:\n  - MATCH,PROXY\n");
        return new Reply(200, "text/yaml; charset=utf-8", y.toString(), Map.of(
            "subscription-userinfo", "upload=" + u.u + "; download=" + u.d + "; total=" + u.transferEnable
                + "; expire=" + (u.expiredAt == null ? 0 : u.expiredAt),
            "profile-update-interval", "24"));
    }

    // ---------------------------------------------------------------- plans and orders

    private Map<String, Object> planJson(Plan p) {
        Map<String, Object> m = obj("id", p.id(), "name", p.name(), "content", p.content(), "tier", p.tier(),
            "transfer_enable", p.transferEnable(), "device_limit", p.deviceLimit(), "show", true, "sell", true);
        for (String[] period : PERIODS) m.put(period[0], p.prices().get(period[0]));
        return m;
    }

    private static String[] period(String name) {
        for (String[] period : PERIODS) {
            for (int k = 0; k < 3; k++) if (period[k].equals(name)) return period;
        }
        return null;
    }

    private Reply saveOrder(Req q, User u, long now) {
        Plan plan = plans.get((int) q.num("plan_id", 0));
        if (plan == null) throw new Fail(400, "该订阅不存在");
        String[] period = period(required(q, "period"));
        Long price = period == null ? null : plan.prices().get(period[0]);
        if (price == null || price <= 0) throw new Fail(400, "该订阅周期无法购买");
        if (orders.values().stream().anyMatch(o -> o.userId == u.id && o.status == 0))
            throw new Fail(400, "您有未付款的订单，请先支付或取消");
        Order o = new Order();
        do {
            o.tradeNo = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC).format(Instant.now())
                + String.format("%06d", random.nextInt(1_000_000));
        } while (orders.containsKey(o.tradeNo));
        o.userId = u.id;
        o.plan = plan;
        o.period = q.str("period");
        o.totalAmount = price;
        o.createdAt = now;
        o.updatedAt = now;
        orders.put(o.tradeNo, o);
        return Reply.json(obj("data", o.tradeNo));
    }

    private Order order(Req q, User u, int missing) {
        Order o = orders.get(required(q, "trade_no"));
        if (o == null || o.userId != u.id) throw new Fail(missing, "订单不存在");
        return o;
    }

    private Map<String, Object> orderJson(Order o) {
        Map<String, Object> m = obj("trade_no", o.tradeNo, "plan_id", o.plan.id(),
            "plan", obj("id", o.plan.id(), "name", o.plan.name()), "plan_name", o.plan.name(), "period", o.period,
            "total_amount", o.totalAmount, "status", o.status, "created_at", o.createdAt, "updated_at", o.updatedAt,
            "paid_at", o.paidAt);
        if (o.method != null) {
            m.put("payment_id", o.method.id());
            m.put("payment_method_name", o.method.name());
        }
        return m;
    }

    private Reply checkout(Req q, User u, long now) {
        Order o = order(q, u, 400);
        if (o.status != 0) throw new Fail(400, "订单不是待支付状态");
        PayMethod m = payMethods.get((int) q.num("method", 0));
        if (m == null) throw new Fail(400, "支付方式不可用");
        o.method = m;
        o.updatedAt = now;
        return Reply.json(obj("type", 1, "data", baseUrl + "/pay/" + o.tradeNo));
    }

    private Reply payPage(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null) throw new Fail(404, "订单不存在");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
            .append(o.plan.name()).append("</h3><p>订单号 ").append(o.tradeNo).append("</p><p>金额 ")
            .append(String.format("%.2f", o.totalAmount / 100.0)).append("</p><p>支付方式 ")
            .append(o.method == null ? "-" : o.method.name()).append("</p><p>状态 ").append(STATUS_NAMES[o.status])
            .append("</p><p>Panel stand-in: no payment can be made here; the order stays unpaid.</p></body></html>");
        return new Reply(200, "text/html; charset=utf-8", b.toString(), Map.of());
    }

    // ---------------------------------------------------------------- tickets

    private Reply saveTicket(Req q, User u, long now) {
        String subject = required(q, "subject");
        String message = required(q, "message");
        if (message.length() < 10) throw new Fail(422, "工单内容至少 10 个字符");
        long level = q.num("level", 1);
        if (level < 1 || level > 3) throw new Fail(422, "工单等级有误");
        Ticket t = new Ticket();
        t.id = nextId++;
        t.userId = u.id;
        t.subject = subject;
        t.level = (int) level;
        t.createdAt = now;
        tickets.put(t.id, t);
        addMessage(t, message, now);
        return Reply.json(obj("data", obj("id", t.id)));
    }

    private void addMessage(Ticket t, String message, long now) {
        t.messages.add(obj("id", nextId++, "ticket_id", t.id, "is_me", true, "message", message, "created_at", now));
        t.lastReply = message;
        t.replyStatus = 0;
        t.updatedAt = now;
    }

    private Ticket ticket(Req q, User u, int missing) {
        Ticket t = tickets.get((int) q.num("id", 0));
        if (t == null || t.userId != u.id) throw new Fail(missing, "工单不存在");
        return t;
    }

    private Map<String, Object> ticketJson(Ticket t, boolean withMessages) {
        Map<String, Object> m = obj("id", t.id, "subject", t.subject, "level", t.level, "status", t.status,
            "reply_status", t.replyStatus, "last_reply", t.lastReply, "created_at", t.createdAt, "updated_at", t.updatedAt);
        if (withMessages) m.put("message", t.messages);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static String orElse(String value, String previous) {
        return value.isEmpty() && previous != null ? previous : value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < length; k++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
