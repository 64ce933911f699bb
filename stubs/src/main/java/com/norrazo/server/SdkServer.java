// Stand-in for the SDK's server (sign-in and billing): a plain in-memory HTTP server on 127.0.0.1 that
// answers the endpoints of ApiConstant and the channel ones, replying {"code":..,"msg":..,"data":..}.
// Billing answers unpaid until a test's own call (markPaid) marks an order paid.
package com.norrazo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    // ---- settings a test may change before the calls (appInit switches: all off, no update) ----
    public int realNameAuth, bindPhone, noticeSwitch, noticeNums, isLowGame;
    /** null: the server's own /notice and /activity pages */
    public String noticeUrl, activityNotice;
    /** game_source_info is sent only when sdkNewVersion > 0; its file is GET /download/update.apk */
    public int sdkNewVersion;
    public String updateRemark = "发现新版本";
    public String gameName = "示例游戏", smallTip = "游客账号请及时绑定手机", appDownloadUrl = "", companyId = "1";
    public String couponTips = "宝券仅限本游戏使用", tips = "通宝、银豆可抵扣部分金额";
    /** game discount in 折 (10 = none) */
    public String discount = "10";
    /** pay ways of an order: 1 Alipay, 2 WeChat, 3 balance */
    public final Map<Integer, String> payWays = new LinkedHashMap<>();
    public int couponSwitch = 1;
    /** VIP card product id -> price in yuan */
    public final Map<String, String> vipCards = new LinkedHashMap<>();
    /** what the server recorded: createRole calls and activated device ids */
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final Set<String> activated = new LinkedHashSet<>();

    static class User {
        int id;
        String account, password, phone, realName, idCard, age = "0";
        long balance, currency, beans; // fen
        final List<Small> smalls = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
    }

    static class Small {
        int id;
        String nickname;
        User user;
    }

    static class Coupon {
        int id;
        String name, until;
        long limit, par;
        boolean used;
    }

    static class Order {
        String sn, kind, payWay = "";
        User user;
        Small small;
        long total, pay, curUse, beansUse;
        Coupon coupon;
        boolean paid;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    static class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, User> accounts = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Small> auths = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();   // phone -> last SMS code
    private final Map<String, String> secrets = new HashMap<>(); // secret -> account
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int seq = 10000;
    private String lastSn;
    private HttpServer http;
    private ExecutorService pool;

    public SdkServer() {
        payWays.put(1, "支付宝");
        payWays.put(2, "微信");
        payWays.put(3, "余额");
        vipCards.put("1", "30.00");
        vipCards.put("2", "98.00");
    }

    public static SdkServer start(int port) {
        SdkServer s = new SdkServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18007);
        System.out.println("SdkServer listening on " + s.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    // ---- test-control ----

    /** the last SMS code sent to this phone (login, bind, forgotten password), or null */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** marks an unpaid order paid (coupon and 通宝/银豆 are spent, a recharge is credited); false if unknown or paid */
    public synchronized boolean markPaid(String orderSn) {
        Order o = orders.get(orderSn);
        if (o == null || o.paid) return false;
        settle(o);
        return true;
    }

    public synchronized String lastOrderSn() {
        return lastSn;
    }

    public synchronized boolean isPaid(String orderSn) {
        Order o = orders.get(orderSn);
        return o != null && o.paid;
    }

    /** every login token and sub-account token becomes unknown (the next check answers 401) */
    public synchronized void invalidateTokens() {
        tokens.clear();
        auths.clear();
    }

    /** an account as register makes it; phone and idCard may be null (idCard is verified as realNameVerify does) */
    public synchronized void addAccount(String account, String password, String phone, String idCard) {
        User u = newUser(account, password);
        u.phone = phone;
        if (idCard != null) verify(u, idCard, "测试");
    }

    /** balance, 通宝 and 银豆 of an account, in yuan */
    public synchronized void setBalance(String account, double recharge, double currency, double beans) {
        User u = accounts.get(account);
        u.balance = Math.round(recharge * 100);
        u.currency = Math.round(currency * 100);
        u.beans = Math.round(beans * 100);
    }

    /** gives an account a coupon "满limit减par" (yuan); returns its id */
    public synchronized int addCoupon(String account, String name, double limit, double par) {
        Coupon c = new Coupon();
        c.id = ++seq;
        c.name = name;
        c.limit = Math.round(limit * 100);
        c.par = Math.round(par * 100);
        c.until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
        accounts.get(account).coupons.add(c);
        return c.id;
    }

    public synchronized String ageStatus(String account) {
        User u = accounts.get(account);
        return u == null ? null : u.age;
    }

    public synchronized String phoneOf(String account) {
        User u = accounts.get(account);
        return u == null ? null : u.phone;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws java.io.IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            form(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
            if (path.equals("/download/update.apk")) {
                byte[] apk = new byte[64 * 1024];
                byte[] head = "PK\3\4 update package".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(head, 0, apk, 0, head.length);
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            Object data;
            synchronized (this) {
                try {
                    data = api(path, p);
                    reply.put("code", 200);
                    reply.put("msg", "success");
                    reply.put("data", data);
                } catch (Err e) {
                    if (e.code == 404 && "GET".equals(ex.getRequestMethod())) {
                        send(ex, 200, "text/html; charset=utf-8", page(path, p).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply.put("code", e.code);
                    reply.put("msg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(String s, Map<String, String> p) throws java.io.UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** the web pages the SDK opens (user centre, privacy, notice, pay page) */
    private synchronized String page(String path, Map<String, String> p) {
        String text = path;
        if (path.equals("/pay/page")) {
            Order o = orders.get(p.get("order_sn"));
            text = o == null ? "订单不存在" : "订单 " + o.sn + " 应付 ￥" + yuan(o.pay) + (o.paid ? " 已支付" : " 待支付");
        }
        return "<html><head><meta charset='utf-8'></head><body><p>" + text + "</p></body></html>";
    }

    // ---- endpoints ----

    private Object api(String path, Map<String, String> p) {
        String base = url();
        switch (path) {
            case "/appInit": {
                need(p, "appId", "appId不能为空");
                Map<String, Object> d = m("game_name", gameName, "game_img", "", "icon", "", "real_name_auth", realNameAuth,
                        "api_url", base, "pay_url", base, "refer_url", base, "privacy_url", base, "h5_url", base,
                        "customer_url", base, "bind_phone", bindPhone, "notice_switch", noticeSwitch,
                        "notice_url", noticeUrl != null ? noticeUrl : base + "/notice", "small_tip", smallTip,
                        "app_download_url", appDownloadUrl, "is_low_game", isLowGame, "coupon_tips", couponTips,
                        "welfare_tips", tips, "activity_notice", activityNotice != null ? activityNotice : base + "/activity",
                        "notice_nums", noticeNums, "company_id", companyId, "float_logo", "", "login_logo", "");
                if (sdkNewVersion > 0)
                    d.put("game_source_info", m("sdk_version", sdkNewVersion, "sdk_new_version", sdkNewVersion,
                            "file_url", base + "/download/update.apk", "remark", updateRemark));
                return d;
            }
            case "/order/tips":
                return m("coupon_tips", couponTips, "tips", tips);
            case "/user/activation":
                activated.add(p.get("deviceId"));
                return "激活成功";
            case "/user/register": {
                String a = need(p, "account", "请输入账号"), pw = need(p, "password", "请输入密码");
                if (a.length() < 6 || pw.length() < 6) throw new Err(400, "账号密码长度不能小于6位");
                if (!pw.equals(p.get("confirm_password"))) throw new Err(400, "两次密码不一致");
                if (accounts.containsKey(a)) throw new Err(400, "账号已存在");
                return login(newUser(a, pw), "0");
            }
            case "/user/login": {
                User u = accounts.get(need(p, "account", "请输入账号"));
                if (u == null || !u.password.equals(p.get("password"))) throw new Err(400, "账号或密码错误");
                return login(u, "1");
            }
            case "/user/oneClickReg": {
                String a;
                do a = "sdk" + (10000000 + random.nextInt(90000000)); while (accounts.containsKey(a));
                String pw = newToken().substring(0, 8);
                newUser(a, pw);
                return m("account", a, "password", pw);
            }
            case "/user/secret": {
                String a = need(p, "account", "请输入账号");
                if (!accounts.containsKey(a)) throw new Err(400, "账号不存在");
                String s = newToken();
                secrets.put(s, a);
                return s;
            }
            case "/user/oneClickUserLogin": {
                String a = need(p, "account", "请输入账号");
                User u = accounts.get(a);
                if (!a.equals(secrets.remove(p.get("secret")))) throw new Err(400, "验证已过期，请重新验证");
                if (u == null || !u.password.equals(p.get("password"))) throw new Err(400, "账号或密码错误");
                return login(u, "0");
            }
            case "/user/sendSms":
                return sms(phone(p));
            case "/user/phoneRegisterLogin": {
                String ph = phone(p);
                code(ph, p);
                for (User u : accounts.values()) if (ph.equals(u.phone)) return login(u, "1");
                User u = newUser(ph, newToken());
                u.phone = ph;
                return login(u, "0");
            }
            case "/user/forgetPasswordSms": {
                User u = accounts.get(p.get("account"));
                String ph = phone(p);
                if (u == null || !ph.equals(u.phone)) throw new Err(400, "账号与绑定手机不符");
                return sms(ph);
            }
            case "/user/checkPassword": {
                User u = accounts.get(p.get("account"));
                String ph = phone(p);
                if (u == null || !ph.equals(u.phone)) throw new Err(400, "账号与绑定手机不符");
                if (!Objects.equals(codes.get(ph), p.get("code"))) throw new Err(400, "验证码错误");
                return "";
            }
            case "/user/updatePassword": {
                User u = accounts.get(p.get("account"));
                String ph = phone(p);
                if (u == null || !ph.equals(u.phone)) throw new Err(400, "账号与绑定手机不符");
                String pw = need(p, "password", "请输入新密码");
                if (pw.length() < 6) throw new Err(400, "密码长度不能小于6位");
                if (!pw.equals(p.get("confirm_password"))) throw new Err(400, "两次密码不一致");
                code(ph, p);
                u.password = pw;
                return "";
            }
            case "/user/userInfo": {
                User u = user(p);
                return m("user_id", u.id, "account", u.account, "phone", u.phone == null ? "" : u.phone, "age_status", u.age);
            }
            case "/user/smallLists": {
                List<Object> l = new ArrayList<>();
                for (Small s : user(p).smalls) l.add(m("id", s.id, "nickname", s.nickname));
                return m("lists", l);
            }
            case "/user/addSmall": {
                // as chooseSmall: the sub-account choice after a new login still carries the old sub-account token
                User u = user(Collections.singletonMap("token", p.get("token")));
                String n = p.get("small_account");
                Small s = addSmall(u, n == null || n.trim().isEmpty() ? "小号" + (u.smalls.size() + 1) : n.trim());
                return m("id", s.id, "nickname", s.nickname);
            }
            case "/user/chooseSmall": {
                // the login token chooses; a sub-account token left from an earlier login is not checked
                User u = user(Collections.singletonMap("token", p.get("token")));
                Small s = null;
                for (Small x : u.smalls) if (String.valueOf(x.id).equals(p.get("small_uid"))) s = x;
                if (s == null) throw new Err(400, "小号不存在");
                auths.values().removeIf(x -> x.user == u);
                String auth = newToken();
                auths.put(auth, s);
                return m("uid", s.id, "auth", auth);
            }
            case "/user/logout": {
                User u = user(p);
                tokens.remove(p.get("token"));
                auths.values().removeIf(x -> x.user == u);
                return "";
            }
            case "/user/realNameVerify": {
                User u = user(p);
                verify(u, need(p, "id_card", "请填写身份证号"), need(p, "real_name", "请填写真实姓名"));
                if ("3".equals(u.age)) throw new Err(403, "认证成功，未成年人暂不能进入游戏");
                return m("age_status", u.age);
            }
            case "/user/bindPhoneSms": {
                user(p);
                return sms(phone(p));
            }
            case "/user/bindPhone": {
                User u = user(p);
                String ph = phone(p);
                for (User o : accounts.values()) if (o != u && ph.equals(o.phone)) throw new Err(400, "该手机号已绑定其他账号");
                code(ph, p);
                u.phone = ph;
                return m("phone", ph);
            }
            case "/user/createRole": {
                User u = user(p);
                need(p, "role_id", "角色id不能为空");
                Map<String, String> r = new LinkedHashMap<>(p);
                r.put("user_id", String.valueOf(u.id));
                roles.add(r);
                return m("role_id", p.get("role_id"), "role_name", p.get("role_name"), "server_id", p.get("server_id"),
                        "server_name", p.get("server_name"), "role_level", p.get("role_level"));
            }
            case "/getHeziToken":
                user(p);
                return newToken();
            case "/user/balance": {
                User u = user(p);
                return m("recharge_balance", yuan(u.balance), "welfare_balance", yuan(u.currency + u.beans),
                        "coupon_switch", String.valueOf(couponSwitch));
            }
            case "/user/order":
            case "/channel/order": {
                User u = user(p);
                Small s = small(u, p);
                need(p, "cp_order_sn", "订单号不能为空");
                need(p, "product_id", "商品id不能为空");
                need(p, "props_name", "商品名称不能为空");
                need(p, "role_id", "角色信息为空");
                long total;
                try {
                    total = Long.parseLong(need(p, "amount", "金额不能为空"));
                } catch (NumberFormatException e) {
                    total = 0;
                }
                if (total <= 0) throw new Err(400, "金额不正确");
                Order o = order(path.startsWith("/channel") ? "channel" : "game", u, s, total);
                for (String k : new String[]{"cp_order_sn", "product_id", "props_name", "amount", "role_id", "role_name",
                        "role_level", "server_id", "server_name"})
                    o.fields.put(k, p.get(k) == null ? "" : p.get(k));
                if (o.kind.equals("channel")) {
                    Map<String, Object> d = new LinkedHashMap<>(o.fields);
                    d.put("order_sn", o.sn);
                    d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    d.put("sign", md5(o.sn + "&" + d.get("cp_order_sn") + "&" + total + "&" + d.get("timestamp") + "&" + p.get("appId")));
                    return d;
                }
                o.pay = price(o, null, false, false)[5];
                List<Object> ways = new ArrayList<>();
                for (Map.Entry<Integer, String> w : payWays.entrySet()) ways.add(m("id", w.getKey(), "desc", w.getValue()));
                int usable = 0;
                for (Coupon c : u.coupons) if (!c.used && c.limit <= total) usable++;
                return m("order_sn", o.sn, "total_amount", yuan(total), "pay_amount", yuan(o.pay),
                        "discount_amount", yuan(total - o.pay), "discount", discount, "vip_discount", "10",
                        "welfare_amount", "0.00", "coupon_nums", usable, "coupon_count", u.coupons.size(),
                        "recharge_switch", payWays.containsKey(3) ? 1 : 0, "welfare_switch", u.currency + u.beans > 0 ? 1 : 0,
                        "coupon_switch", couponSwitch, "currency_balance", yuan(u.currency), "silver_balance", yuan(u.beans),
                        "pay_way", ways);
            }
            case "/user/getOrderPrice": {
                Order o = own(p);
                long[] v = price(o, coupon(o, p), "1".equals(p.get("currency_pay")), "1".equals(p.get("beans_pay")));
                return m("total_amount", yuan(v[0]), "pay_discount_amount", yuan(v[1]), "coupon_amount", yuan(v[2]),
                        "currency_cost", yuan(v[3]), "currency_cost_price", yuan(v[3]), "beans_cost", yuan(v[4]),
                        "beans_cost_price", yuan(v[4]), "welfare_amount", yuan(v[3] + v[4]),
                        "discount_amount", yuan(v[0] - v[5]), "pay_amount", yuan(v[5]));
            }
            case "/user/payCouponLists": {
                Order o = own(p);
                List<Object> ok = new ArrayList<>(), no = new ArrayList<>();
                for (Coupon c : o.user.coupons) {
                    if (c.used) continue;
                    boolean can = c.limit <= o.total;
                    (can ? ok : no).add(m("id", c.id, "name", c.name, "type", 1, "sent_type", 1, "available_type", can ? 1 : 0,
                            "status", 0, "sent_value", appId(p), "sent_value_name", gameName, "limit", yuan(c.limit),
                            "par_value", yuan(c.par), "message", can ? "" : "订单金额未满" + yuan(c.limit) + "元",
                            "disappear_time", c.until));
                }
                return m("available_count", ok.size(), "available", ok, "not_available_count", no.size(), "not_available", no);
            }
            case "/user/pay": {
                Order o = own(p);
                if (o.paid) throw new Err(400, "订单已支付");
                Coupon c = coupon(o, p);
                long[] v = price(o, c, "1".equals(p.get("currency_pay")), "1".equals(p.get("beans_pay")));
                o.coupon = c;
                o.curUse = v[3];
                o.beansUse = v[4];
                o.pay = v[5];
                o.payWay = p.get("pay_way");
                if ("3".equals(o.payWay)) {
                    if (!payWays.containsKey(3)) throw new Err(400, "不支持余额支付");
                    if (o.user.balance < o.pay) throw new Err(400, "余额不足");
                    o.user.balance -= o.pay;
                    settle(o);
                    return m("order_sn", o.sn, "pay_amount", yuan(o.pay), "status", 1);
                }
                if (o.pay == 0) {
                    settle(o);
                    return m("code", 0, "order_sn", o.sn);
                }
                return payUrl(o, p);
            }
            case "/user/walletPayment": {
                User u = user(p);
                long amount;
                try {
                    amount = Math.round(Double.parseDouble(need(p, "pay_amount", "金额不能为空")) * 100);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) throw new Err(400, "金额不正确");
                Order o = order("recharge", u, null, amount);
                o.pay = amount;
                o.payWay = p.get("pay_way");
                return payUrl(o, p);
            }
            case "/vipCardOrder": {
                User u = user(p);
                String price = vipCards.get(p.get("product_id"));
                if (price == null) throw new Err(400, "商品不存在");
                Order o = order("card", u, null, Math.round(Double.parseDouble(price) * 100));
                o.pay = o.total;
                o.fields.put("product_id", p.get("product_id"));
                return m("order_sn", o.sn, "pay_amount", yuan(o.pay));
            }
            case "/vipCard/payment": {
                Order o = own(p);
                o.payWay = p.get("pay_way");
                return payUrl(o, p);
            }
            case "/user/queryOrder":
            case "/user/queryOrder2": {
                Order o = own(p);
                if (!o.paid) throw new Err(201, "订单未支付");
                return m("order_sn", o.sn, "status", 1, "pay_amount", yuan(o.pay));
            }
            case "/channel/login": {
                String data = need(p, "channel_login_data", "渠道登录数据为空");
                Object uid;
                try {
                    uid = gson.fromJson(data, Map.class).get("uid");
                } catch (RuntimeException e) {
                    uid = null;
                }
                if (uid == null || uid.toString().isEmpty()) throw new Err(400, "渠道登录数据错误");
                String a = "ch" + p.get("cid") + "_" + uid;
                User u = accounts.containsKey(a) ? accounts.get(a) : newUser(a, newToken());
                Small s = u.smalls.get(0);
                auths.values().removeIf(x -> x.user == u);
                String auth = newToken();
                auths.put(auth, s);
                return m("uid", String.valueOf(s.id), "auth", auth, "login_url", base + "/h5/login?auth=" + auth);
            }
            default:
                throw new Err(404, "接口不存在：" + path);
        }
    }

    // ---- helpers ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Err(400, msg);
        return v.trim();
    }

    private static String appId(Map<String, String> p) {
        return p.get("appId") == null ? "" : p.get("appId");
    }

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private User newUser(String account, String password) {
        User u = new User();
        u.id = ++seq;
        u.account = account;
        u.password = password;
        accounts.put(account, u);
        addSmall(u, "小号1");
        return u;
    }

    private Small addSmall(User u, String nickname) {
        Small s = new Small();
        s.id = ++seq;
        s.nickname = nickname;
        s.user = u;
        u.smalls.add(s);
        return s;
    }

    private Map<String, Object> login(User u, String isLogin) {
        String t = newToken();
        tokens.put(t, u);
        return m("token", t, "hezi_token", newToken(), "is_login", isLogin);
    }

    /** the user of the login token, or (no token sent) of the sub-account token; an unknown one is 401 */
    private User user(Map<String, String> p) {
        String t = p.get("token"), a = p.get("auth");
        if ("null".equals(t)) t = null;
        if ("null".equals(a)) a = null;
        User u;
        if (t != null && !t.isEmpty()) {
            u = tokens.get(t);
            if (u == null) throw new Err(401, "token失效，请重新登录");
        } else if (a != null && !a.isEmpty()) {
            u = auths.containsKey(a) ? auths.get(a).user : null;
            if (u == null) throw new Err(401, "token失效，请重新登录");
        } else throw new Err(401, "请先登录");
        if (a != null && !a.isEmpty() && (!auths.containsKey(a) || auths.get(a).user != u))
            throw new Err(401, "小号token失效，请重新登录");
        return u;
    }

    private Small small(User u, Map<String, String> p) {
        String a = p.get("auth");
        if (a != null && auths.containsKey(a)) return auths.get(a);
        for (Small s : u.smalls) if (String.valueOf(s.id).equals(p.get("small_uid"))) return s;
        throw new Err(400, "请先选择小号");
    }

    private String phone(Map<String, String> p) {
        String ph = need(p, "phone", "请输入手机号");
        if (!ph.matches("1\\d{10}")) throw new Err(400, "手机号格式不正确");
        return ph;
    }

    private String sms(String phone) {
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return "验证码已发送";
    }

    /** checks and spends the SMS code of this phone */
    private void code(String phone, Map<String, String> p) {
        String c = codes.get(phone);
        if (c == null || !c.equals(p.get("code"))) throw new Err(400, "验证码错误");
        codes.remove(phone);
    }

    /** real-name check: an 18-character id card with a real birth date; under 18 is age_status 3, else 1 */
    private void verify(User u, String idCard, String name) {
        if (!idCard.matches("\\d{17}[\\dXx]")) throw new Err(400, "身份证号格式错误");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        Calendar birth = Calendar.getInstance(), now = Calendar.getInstance();
        try {
            birth.setTime(f.parse(idCard.substring(6, 14)));
        } catch (java.text.ParseException e) {
            throw new Err(400, "身份证号格式错误");
        }
        if (birth.after(now)) throw new Err(400, "身份证号格式错误");
        birth.add(Calendar.YEAR, 18);
        u.realName = name;
        u.idCard = idCard;
        u.age = birth.after(now) ? "3" : "1";
    }

    private Order order(String kind, User u, Small s, long total) {
        Order o = new Order();
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        o.kind = kind;
        o.user = u;
        o.small = s;
        o.total = total;
        orders.put(o.sn, o);
        lastSn = o.sn;
        return o;
    }

    /** the order named by order_sn, which must belong to the caller */
    private Order own(Map<String, String> p) {
        User u = user(p);
        Order o = orders.get(p.get("order_sn"));
        if (o == null || o.user != u) throw new Err(400, "订单不存在");
        return o;
    }

    private Coupon coupon(Order o, Map<String, String> p) {
        String id = p.get("coupon_id");
        if (id == null || id.isEmpty() || id.equals("0")) return null;
        for (Coupon c : o.user.coupons)
            if (String.valueOf(c.id).equals(id) && !c.used && c.limit <= o.total) return c;
        throw new Err(400, "宝券不可用");
    }

    /** {total, game discount, coupon, 通宝, 银豆, to pay} in fen */
    private long[] price(Order o, Coupon c, boolean currency, boolean beans) {
        long left = Math.round(o.total * Double.parseDouble(discount) / 10);
        long off = o.total - left, cp = c == null ? 0 : Math.min(c.par, left);
        left -= cp;
        long cur = currency ? Math.min(o.user.currency, left) : 0;
        left -= cur;
        long bn = beans ? Math.min(o.user.beans, left) : 0;
        left -= bn;
        return new long[]{o.total, off, cp, cur, bn, left};
    }

    private Map<String, Object> payUrl(Order o, Map<String, String> p) {
        if (o.paid) throw new Err(400, "订单已支付");
        String type = p.get("type") == null ? "app" : p.get("type");
        return m("order_sn", o.sn, "type", type,
                "url", url() + "/pay/page?order_sn=" + o.sn + "&pay_way=" + o.payWay + "&type=" + type);
    }

    /** the order is paid: its coupon, 通宝 and 银豆 are spent; a recharge is credited to the balance */
    private void settle(Order o) {
        if (o.coupon != null) o.coupon.used = true;
        o.user.currency -= Math.min(o.curUse, o.user.currency);
        o.user.beans -= Math.min(o.beansUse, o.user.beans);
        if (o.kind.equals("recharge")) o.user.balance += o.total;
        o.paid = true;
    }
}
