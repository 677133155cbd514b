// Stand-in for the SDK's backend (sign-in, billing, content): not the real service; keeps state in memory.
package com.core.sdk.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    /** The port of SDKEntity.PARAMS_TEST_BASEURL. */
    public static final int DEFAULT_PORT = 18320;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String MINOR_TIP = "根据国家新闻出版署《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，"
            + "未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，当前时段无法继续游戏";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject games;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> received = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> leftOut = new HashMap<>();
    private Clock clock = Clock.systemDefaultZone();
    private int nextUserId = 100001, nextVoucherId = 1, nextOrder = 1;

    private static final class Account {
        String userid, openid, username, password, phone = "", realName = "", cardId = "";
        int age, tcoin;
        boolean guest, member;
        final Set<String> clicked = new HashSet<>();
        final Map<String, List<JsonObject>> vouchers = new HashMap<>();
    }

    private static final class Order {
        String id, kind;
        Account account;
        int type, fen, status, payback;
        JsonObject voucher;
        boolean bundle;
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StandInServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/standin/games.json"), StandardCharsets.UTF_8)) {
            games = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in backend on http://127.0.0.1:" + server.port() + "/api");
    }

    // ---- test hooks ----

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderId);
        o.status = 2;
        if (o.voucher != null) o.voucher.addProperty("status", 1);
        if ("card".equals(o.kind) || o.bundle) o.account.member = true;
        if (o.type == 118) o.account.tcoin -= o.fen;
    }

    /** An order state the SDK has no screen for, such as 3 for a refunded order. */
    public synchronized void setOrderStatus(String orderId, int status) {
        orders.get(orderId).status = status;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) last = id;
        return last;
    }

    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path.startsWith("/") ? path : "/" + path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void addAccount(String username, String password, int age, boolean realNamed) {
        Account a = newAccount(username, password, false);
        a.age = age;
        if (realNamed) {
            a.realName = "测试用户";
            a.cardId = idWithChecksum("110101" + today().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123");
        }
    }

    /** Binds a phone to an account, as an earlier binding would have. */
    public synchronized void setPhone(String username, String phone) {
        accounts.get(username).phone = phone;
    }

    /** T币 balance in fen; -1: the account has no T币 wallet. */
    public synchronized void setWallet(String username, int fen) {
        accounts.get(username).tcoin = fen;
    }

    /**
     * Answers on that path without this key of the data, or without data for the key "data", as a
     * backend may; answerInFull() goes back to whole answers.
     */
    public synchronized void leaveOut(String path, String key) {
        leftOut.put(path, key);
    }

    public synchronized void answerInFull() {
        leftOut.clear();
    }

    public synchronized JsonObject gameConfig(String gameid) {
        return games.getAsJsonObject(gameid);
    }

    /** Time used for the minors' play hours and voucher dates. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api".length());
        JsonObject reply;
        try {
            JsonObject q;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("yzfKhlQttZhrTye4".getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] body = Base64.getDecoder().decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
                q = JsonParser.parseString(new String(cipher.doFinal(body), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                q = null;
            }
            synchronized (this) {
                if (q == null) {
                    reply = envelope(400, "请求数据无法解析", null);
                } else {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(q);
                    try {
                        JsonElement data = route(path, q);
                        String key = leftOut.get(path);
                        if ("data".equals(key)) data = null;
                        else if (key != null) data.getAsJsonObject().remove(key);
                        reply = envelope(200, "成功", data);
                    } catch (Fail f) {
                        reply = envelope(f.code, f.getMessage(), null);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = envelope(500, "服务器错误: " + e, null);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private JsonElement route(String path, JsonObject q) {
        switch (path) {
            case "/comm/init": return init(q);
            case "/user/randomaccount": return randomAccount();
            case "/user/register": return register(q);
            case "/user/login": return accountLogin(q);
            case "/user/logintoken": return userData(user(q), game(q), str(q, "token"), false);
            case "/user/loginvisitor": return visitorLogin(q);
            case "/comm/validatecode": return sendCode(q);
            case "/comm/checkcode": return obj("status", str(q, "code").equals(smsCodes.get(str(q, "phone"))) ? 1 : 0);
            case "/user/loginphone": return phoneLogin(q);
            case "/user/changepassword": return changePassword(q);
            case "/user/resetpassword": return resetPassword(q);
            case "/user/bindphone": return bindPhone(q);
            case "/user/resetbindphone": return rebindPhone(q);
            case "/user/resetusername": return resetUsername(q);
            case "/user/authentication": return authentication(q);
            case "/user/heartBeat": return heartBeat(q);
            case "/user/ucurl": return ucUrl(q);
            case "/user/sdkInfo": return sdkInfo(q);
            case "/pay/config": return payConfig(q);
            case "/game/voucherList": return voucherList(q);
            case "/pay/calculation": return calculation(q);
            case "/pay/dopay":
            case "/pay/simulate": return doPay(q);
            case "/card/pay": return cardPay(q);
            case "/pay/orderstatus": return orderStatus(q, "ordernum");
            case "/card/orderStatus": return orderStatus(q, "orderNum");
            case "/comm/cardList": return cardList(q);
            case "/notice/popupMsg": return popup(q);
            case "/report/coll": return reportColl(q);
            case "/extra/behaviorPrint":
            case "/user/collinfo":
            case "/report/staticTrack": return null;
            default: throw new Fail(404, "接口不存在: " + path);
        }
    }

    // ---- init and accounts ----

    private JsonObject init(JsonObject q) {
        JsonObject game = game(q);
        if (!game.getAsJsonArray("packetids").contains(new JsonPrimitive(str(q, "packetid")))) {
            throw new Fail(10011, "渠道不存在");
        }
        JsonObject d = game.getAsJsonObject("init").deepCopy();
        d.addProperty("channelid", str(q, "packetid"));
        return d;
    }

    private JsonObject randomAccount() {
        return obj("username", freeName("yzx"), "password", randomPassword());
    }

    private JsonObject register(JsonObject q) {
        JsonObject game = game(q);
        String name = str(q, "account").trim(), password = str(q, "password");
        if (name.isEmpty() || password.isEmpty()) throw new Fail(10007, "请输入账号和密码");
        if (accounts.containsKey(name)) throw new Fail(10005, "账号已存在");
        return login(newAccount(name, password, "3".equals(str(q, "regtype"))), game, true);
    }

    private JsonObject visitorLogin(JsonObject q) {
        JsonObject game = game(q);
        return login(newAccount(freeName("yk"), randomPassword(), true), game, true);
    }

    private JsonObject accountLogin(JsonObject q) {
        JsonObject game = game(q);
        Account a = accounts.get(str(q, "account").trim());
        if (a == null || !a.password.equals(str(q, "password"))) throw new Fail(10002, "账号或密码错误");
        return login(a, game, false);
    }

    private JsonObject sendCode(JsonObject q) {
        String phone = phone(q, "phone");
        int type = num(q, "type");
        Account owner = byPhone(phone);
        if (type == 2 && owner == null) throw new Fail(10012, "该手机号未绑定账号");
        if (type == 4 && owner != null) throw new Fail(10013, "该手机号已绑定其他账号");
        if (type == 3 && owner != user(q)) throw new Fail(10014, "手机号与绑定手机号不一致");
        String code = String.format("%06d", random.nextInt(1000000));
        // The code is printed to the console instead of being sent by SMS; tests fetch it with
        // lastSmsCode.
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] " + phone + ": 您的验证码是 " + code);
        return new JsonObject();
    }

    private JsonObject phoneLogin(JsonObject q) {
        JsonObject game = game(q);
        String phone = phone(q, "phone");
        checkCode(phone, str(q, "code"));
        Account a = byPhone(phone);
        if (a != null) return login(a, game, false);
        a = newAccount(accounts.containsKey(phone) ? freeName("sj") : phone, randomPassword(), false);
        a.phone = phone;
        return login(a, game, true);
    }

    private JsonObject changePassword(JsonObject q) {
        Account a = user(q);
        if (!a.password.equals(str(q, "password"))) throw new Fail(10002, "原密码错误");
        setPassword(a, str(q, "newpassword"));
        return new JsonObject();
    }

    private JsonObject resetPassword(JsonObject q) {
        String phone = phone(q, "phone");
        checkCode(phone, str(q, "code"));
        Account a = byPhone(phone);
        if (a == null) throw new Fail(10012, "该手机号未绑定账号");
        setPassword(a, str(q, "password"));
        return new JsonObject();
    }

    private JsonObject bindPhone(JsonObject q) {
        Account a = user(q);
        String phone = phone(q, "phone");
        checkCode(phone, str(q, "code"));
        if (byPhone(phone) != null) throw new Fail(10013, "该手机号已绑定其他账号");
        a.phone = phone;
        return new JsonObject();
    }

    private JsonObject rebindPhone(JsonObject q) {
        Account a = user(q);
        String old = phone(q, "phone"), phone = phone(q, "newphone");
        if (!old.equals(a.phone)) throw new Fail(10014, "手机号与绑定手机号不一致");
        checkCode(old, str(q, "code"));
        checkCode(phone, str(q, "newcode"));
        if (byPhone(phone) != null) throw new Fail(10013, "该手机号已绑定其他账号");
        a.phone = phone;
        return new JsonObject();
    }

    private JsonObject resetUsername(JsonObject q) {
        Account a = user(q);
        String name = str(q, "account").trim(), password = str(q, "password");
        if (name.isEmpty() || password.isEmpty()) throw new Fail(10007, "请输入账号和密码");
        if (accounts.containsKey(name) && accounts.get(name) != a) throw new Fail(10005, "账号已存在");
        accounts.remove(a.username);
        a.username = name;
        a.password = password;
        a.guest = false;
        accounts.put(name, a);
        return userData(a, game(q), str(q, "token"), false);
    }

    private JsonObject authentication(JsonObject q) {
        Account a = user(q);
        JsonObject game = game(q);
        if (!a.cardId.isEmpty()) throw new Fail(10015, "该账号已完成实名认证");
        String name = str(q, "realname").trim(), id = str(q, "cardid").trim().toUpperCase();
        if (name.isEmpty()) throw new Fail(10007, "请输入真实姓名");
        LocalDate birth = birthOf(id);
        if (birth == null || birth.isAfter(today())) throw new Fail(10006, "身份证号码不正确");
        a.realName = name;
        a.cardId = id;
        a.age = Period.between(birth, today()).getYears();
        return userData(a, game, str(q, "token"), false);
    }

    private JsonObject heartBeat(JsonObject q) {
        Account a = null;
        for (Account x : accounts.values()) if (x.openid.equals(str(q, "openid"))) a = x;
        if (a == null) throw new Fail(10003, "用户不存在");
        int stop = 0, pre = 0, limit = 0;
        String tip = "";
        LocalDateTime now = LocalDateTime.now(clock);
        DayOfWeek day = now.getDayOfWeek();
        if (a.cardId.isEmpty()) {
            limit = 1;
            tip = "根据国家规定，游戏用户需完成实名认证后才能继续游戏";
        } else if (a.age >= 18) {
            stop = 1;
        } else if (now.getHour() != 20 || (day != DayOfWeek.FRIDAY && day != DayOfWeek.SATURDAY && day != DayOfWeek.SUNDAY)) {
            limit = 1;
            tip = MINOR_TIP;
        } else if (60 - now.getMinute() <= 10) {
            pre = 1;
            tip = "距离今日可游戏时间结束还剩" + (60 - now.getMinute()) + "分钟，请合理安排游戏时间";
        }
        return obj("stop", stop, "limitPreStatus", pre, "limitStatus", limit, "tip", tip);
    }

    private JsonObject ucUrl(JsonObject q) {
        user(q);
        return obj("url", game(q).getAsJsonObject("urls").get("userCenter"));
    }

    private JsonObject sdkInfo(JsonObject q) {
        Account a = user(q);
        JsonObject game = game(q), urls = game.getAsJsonObject("urls");
        int count = 0;
        for (JsonObject v : vouchers(a, q)) if (v.get("status").getAsInt() == 0 && !expired(v)) count++;
        // Sign-in state and donated T币 are fixed at 0 here, whatever the account has done.
        return obj("isMember", a.member ? 1 : 0, "voucherRemainingQuantity", count, "isSignIn", 0,
                "tCoinRemainQuantity", Math.max(a.tcoin, 0) / 100.0, "tCoinDonatedQuantity", 0.0,
                "tCoinPurchaseUrl", urls.get("tCoinPurchase"), "msgEntryUrl", urls.get("msgEntry"));
    }

    // ---- billing ----

    private JsonObject payConfig(JsonObject q) {
        Account a = user(q);
        JsonObject pay = game(q).getAsJsonObject("pay");
        if (num(q, "money") <= 0) throw new Fail(10007, "充值金额不正确");
        double strength = pay.get("gamediscountstrength").getAsDouble();
        JsonObject card = pay.getAsJsonObject("discountCard");
        if (card != null) {
            card = card.deepCopy();
            card.addProperty("isMember", a.member ? 1 : 0);
        }
        // The discount type and the donated wallet balance are fixed values here, not read from
        // the game config or the account.
        return obj("gamediscountstrength", strength, "gamediscounttype", 1, "ishasgamediscount", strength > 0 && strength < 10 ? 1 : 0,
                "walletsurplus", a.tcoin, "walletDonatedSurplus", 0, "isallowusevoucher", pay.get("isallowusevoucher"),
                "tbRechargeUrl", pay.get("tbRechargeUrl"), "isBundlePurchaseDiscountCard", card != null && !a.member ? 1 : 0,
                "discountCardParams", card, "paytypes", pay.get("paytypes").deepCopy());
    }

    private JsonObject voucherList(JsonObject q) {
        Account a = user(q);
        double yuan = num(q, "money") / 100.0;
        List<JsonObject> usable = new ArrayList<>();
        JsonArray disabled = new JsonArray();
        for (JsonObject v : vouchers(a, q)) {
            if (v.get("status").getAsInt() != 0) continue;
            JsonObject copy = v.deepCopy();
            long days = Math.max(0, Duration.between(LocalDateTime.now(clock), LocalDateTime.parse(v.get("endtime").getAsString(), TIME)).toDays());
            copy.addProperty("remainingtime", days);
            copy.addProperty("remainingtimetext", "剩余" + days + "天");
            if (usable(v, yuan)) usable.add(copy);
            else disabled.add(copy);
        }
        usable.sort((x, y) -> Double.compare(off(y, yuan), off(x, yuan)));
        return obj("isusevouchers", GSON.toJsonTree(usable), "disablevouchers", disabled);
    }

    private JsonObject calculation(JsonObject q) {
        Account a = user(q);
        int fen = num(q, "money");
        String id = str(q, "uservoucherid");
        JsonObject v = id.isEmpty() || num(q, "uservoucherid") == 0 ? null : voucher(a, q, "uservoucherid", String.valueOf(num(q, "uservoucherid")), fen);
        return price(a, game(q), fen, v, "1".equals(str(q, "isBundlePurchaseDiscountCard")));
    }

    private JsonObject doPay(JsonObject q) {
        Account a = user(q);
        JsonObject game = game(q);
        if (a.cardId.isEmpty() && game.getAsJsonArray("auth").get(1).getAsJsonObject().get("status").getAsInt() == 2) {
            throw new Fail(10009, "根据国家规定，充值前需完成实名认证");
        }
        int fen = num(q, "paybill");
        if (fen <= 0) throw new Fail(10007, "充值金额不正确");
        JsonObject v = "1".equals(str(q, "isusevoucher")) ? voucher(a, q, "vouchercode", str(q, "vouchercode"), fen) : null;
        boolean bundle = "1".equals(str(q, "isBundlePurchaseDiscountCard"));
        double amount = price(a, game, fen, v, bundle).get("finalprice").getAsDouble();
        return order(a, game, "pay", num(q, "type"), amount, v, bundle);
    }

    private JsonObject cardPay(JsonObject q) {
        Account a = user(q);
        JsonObject game = game(q);
        if (str(q, "cardID").isEmpty() || num(q, "price") <= 0) throw new Fail(10007, "参数错误");
        return order(a, game, "card", num(q, "payType"), num(q, "price") / 100.0, null, false);
    }

    private JsonObject orderStatus(JsonObject q, String key) {
        Order o = orders.get(str(q, key));
        if (o == null || (key.equals("orderNum") && o.account != tokens.get(str(q, "token")))) {
            throw new Fail(10008, "订单不存在");
        }
        return obj("status", o.status, "medium_payback_type", o.payback, "medium_payback_amount", o.fen);
    }

    private JsonObject price(Account a, JsonObject game, int fen, JsonObject voucher, boolean bundle) {
        JsonObject pay = game.getAsJsonObject("pay");
        double original = fen / 100.0, strength = pay.get("gamediscountstrength").getAsDouble();
        double gameOff = strength > 0 && strength < 10 ? round(original * (1 - strength / 10)) : 0;
        double voucherOff = voucher == null ? 0 : Math.min(off(voucher, original), original - gameOff);
        double rest = original - gameOff - voucherOff, cardOff = 0;
        JsonObject card = pay.getAsJsonObject("discountCard");
        if (bundle && card != null && !a.member) {
            cardOff = Math.min(card.get("valueOfVoucherToThisOrder").getAsDouble(), rest);
            rest += card.get("finalPrice").getAsDouble() - cardOff;
        }
        return obj("finalprice", round(rest), "originalprice", original, "discountmoney", round(gameOff + voucherOff + cardOff),
                "voucherdiscount", obj("discountmoney", round(voucherOff)), "gamediscount", obj("discountmoney", gameOff));
    }

    private JsonObject order(Account a, JsonObject game, String kind, int type, double amount, JsonObject voucher, boolean bundle) {
        if (type != 103 && type != 105 && type != 118 && type != 123) throw new Fail(10007, "不支持的支付方式");
        Order o = new Order();
        o.id = "SO" + LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++);
        o.kind = kind;
        o.account = a;
        o.type = type;
        o.fen = (int) Math.round(amount * 100);
        o.voucher = voucher;
        o.bundle = bundle;
        o.payback = game.getAsJsonObject("pay").get("medium_payback_type").getAsInt();
        if (type == 118 && a.tcoin < o.fen) throw new Fail(10016, "T币余额不足");
        // No payment provider confirms anything here: the new order keeps status 0 until markPaid
        // or setOrderStatus changes it.
        orders.put(o.id, o);
        String cashier = "http://127.0.0.1:" + port() + "/cashier?ordernum=" + o.id + "&paytype=" + type + "&amount=" + o.fen;
        String params = type == 105 ? "<html><body><form id=\"pay\" method=\"get\" action=\"" + cashier + "\"></form>"
                + "<script>document.getElementById('pay').submit();</script></body></html>" : cashier;
        return obj("paytype", type, "method", "GET", "ordernum", o.id, "params", URLEncoder.encode(params, StandardCharsets.UTF_8),
                "payHost", "http://127.0.0.1:" + port(), "isplatformpay", 0, "tradeTime", LocalDateTime.now(clock).format(TIME),
                "medium_payback_type", o.payback, "medium_payback_amount", o.fen, "medium_payback_discount", o.fen);
    }

    private List<JsonObject> vouchers(Account a, JsonObject q) {
        JsonObject game = game(q);
        return a.vouchers.computeIfAbsent(str(q, "gameid"), g -> {
            List<JsonObject> list = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now(clock);
            for (JsonElement e : game.getAsJsonArray("vouchers")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                int id = nextVoucherId++;
                double condition = v.get("discountcondition").getAsDouble(), strength = v.get("discountstrength").getAsDouble();
                String strengthText = v.get("type").getAsInt() == 2 ? trim(strength) + "折" : "¥" + trim(strength);
                v.addProperty("uservoucherid", id);
                v.addProperty("vouchercode", "V" + id + hex(3).toUpperCase());
                v.addProperty("userid", Integer.parseInt(a.userid));
                v.addProperty("status", 0);
                v.addProperty("discountstrengthstr", strengthText);
                v.addProperty("discountconditionstr", condition > 0 ? "满" + trim(condition) + "元可用" : "无门槛");
                v.addProperty("discounttext", (condition > 0 ? "满" + trim(condition) : "立") + (v.get("type").getAsInt() == 2 ? "享" + strengthText : "减" + trim(strength)));
                v.addProperty("obtaintime", now.format(TIME));
                v.addProperty("starttime", now.format(TIME));
                v.addProperty("endtime", now.plusDays(v.remove("validDays").getAsInt()).format(TIME));
                v.addProperty("ishasendtime", 1);
                list.add(v);
            }
            return list;
        });
    }

    private JsonObject voucher(Account a, JsonObject q, String key, String value, int fen) {
        for (JsonObject v : vouchers(a, q)) {
            if (v.get(key).getAsString().equals(value) && usable(v, fen / 100.0)) return v;
        }
        throw new Fail(10017, "代金券不可用");
    }

    private boolean usable(JsonObject v, double yuan) {
        return v.get("status").getAsInt() == 0 && !expired(v) && yuan >= v.get("discountcondition").getAsDouble();
    }

    private boolean expired(JsonObject v) {
        return LocalDateTime.now(clock).isAfter(LocalDateTime.parse(v.get("endtime").getAsString(), TIME));
    }

    private static double off(JsonObject v, double yuan) {
        double s = v.get("discountstrength").getAsDouble();
        return round(v.get("type").getAsInt() == 2 ? yuan * (1 - s / 10) : Math.min(s, yuan));
    }

    // ---- content ----

    private JsonArray cardList(JsonObject q) {
        Account a = tokens.get(str(q, "token"));
        JsonArray cards = game(q).getAsJsonObject("cards").getAsJsonArray(str(q, "position"));
        JsonArray out = new JsonArray();
        if (cards == null) return out;
        for (JsonElement e : cards) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (a != null && c.get("disappearOnClick").getAsInt() == 1 && a.clicked.contains(c.get("collKey").getAsString())) {
                c.addProperty("redPoint", 0);
            }
            out.add(c);
        }
        return out;
    }

    private JsonObject popup(JsonObject q) {
        user(q);
        JsonElement p = game(q).getAsJsonObject("popups").get(str(q, "popupType"));
        if (p == null) return null;
        JsonObject d = p.getAsJsonObject().deepCopy();
        if (d.has("popWindowContent") && d.get("popWindowContent").isJsonObject()) {
            d.addProperty("popWindowContent", GSON.toJson(d.get("popWindowContent")));
        }
        return d;
    }

    private JsonObject reportColl(JsonObject q) {
        Account a = tokens.get(str(q, "token"));
        if (a != null && !str(q, "collkey").isEmpty()) a.clicked.add(str(q, "collkey"));
        return null;
    }

    // ---- helpers ----

    private Account newAccount(String username, String password, boolean guest) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.openid = hex(16);
        a.username = username;
        a.password = password;
        a.guest = guest;
        accounts.put(username, a);
        return a;
    }

    private JsonObject login(Account a, JsonObject game, boolean isNew) {
        String token = hex(16);
        tokens.put(token, a);
        return userData(a, game, token, isNew);
    }

    private JsonObject userData(Account a, JsonObject game, String token, boolean isNew) {
        boolean named = !a.cardId.isEmpty();
        JsonArray auth = game.getAsJsonArray("auth").deepCopy();
        int anti = !named && auth.get(0).getAsJsonObject().get("status").getAsInt() == 2 ? 1 : 0;
        return obj("age", a.age, "openid", a.openid, "userid", a.userid, "password", a.password, "token", token,
                "sign", md5(a.openid + token), "username", a.username, "nickname", a.username,
                "cardId", named ? a.cardId.substring(0, 6) + "********" + a.cardId.substring(14) : "",
                "realName", named ? a.realName.charAt(0) + "*".repeat(a.realName.length() - 1) : "",
                "resetflag", a.guest ? "1" : "0", "isauth", named ? "1" : "0",
                "isbindphone", a.phone.isEmpty() ? 0 : 1, "phone", a.phone, "authtype", named ? "1" : "0",
                "antiaddiction", obj("status", anti), "headimgurl", null,
                "gamePopupPlace", String.join(",", game.getAsJsonObject("popups").keySet()), "auth", auth, "isnewuser", isNew ? 1 : 0);
    }

    private Account user(JsonObject q) {
        Account a = tokens.get(str(q, "token"));
        if (a == null) throw new Fail(10003, "登录已失效，请重新登录");
        return a;
    }

    private JsonObject game(JsonObject q) {
        JsonElement g = games.get(str(q, "gameid"));
        if (g == null) throw new Fail(10001, "游戏不存在");
        return g.getAsJsonObject();
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.phone.equals(phone)) return a;
        return null;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail(10004, "验证码错误");
    }

    private void setPassword(Account a, String password) {
        if (password.isEmpty()) throw new Fail(10007, "请输入新密码");
        a.password = password;
        tokens.values().removeIf(x -> x == a);
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    /** JSON object from key/value pairs; values are JSON elements, numbers, strings or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject q, String key) {
        try {
            return (int) Double.parseDouble(str(q, key));
        } catch (NumberFormatException e) {
            throw new Fail(10007, "参数错误: " + key);
        }
    }

    private static String phone(JsonObject q, String key) {
        String phone = str(q, key).trim();
        if (!phone.matches("1\\d{10}")) throw new Fail(10010, "手机号格式不正确");
        return phone;
    }

    /** Birth date of an 18-character resident ID with a valid check digit, else null. */
    private static LocalDate birthOf(String id) {
        // Only the pattern, check digit and date are checked; the real name is never matched to
        // the number, as a real-name service would do.
        if (!id.matches("\\d{17}[\\dX]") || !idWithChecksum(id.substring(0, 17)).equals(id)) return null;
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String idWithChecksum(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * weights[i];
        return first17 + "10X98765432".charAt(sum % 11);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
