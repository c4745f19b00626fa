/*
 * Stand-in for the backend's wallet endpoints (part of the stub server, see StubServer): each
 * user's account balance and each site's, moving a site's balance out to the account or paying a
 * site from the account, the bills (every order and movement, newest first, paged), and recharge
 * orders with their invoice fields. A recharge order's pay parameters are served for Alipay; the
 * Alipay stand-in never pays, so orders stay unpaid and no balance changes through them.
 * Everything lives in memory.
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletEndpoints {

    /** A bill: a recharge order or a movement of balance. */
    public static class Order {
        public String order_id;
        public transient long owner;
        public transient String site_id;
        public String site_or_account;
        public String kb;
        public String money;
        /** "370" Alipay (mobile), "balance" a movement inside the wallet */
        public String payment_type;
        public String payment_url;
        /** 0 unpaid, 1 paid */
        public int status;
        /** milliseconds */
        public long create_time;
        public transient Map<String, String> invoice = new LinkedHashMap<>();
    }

    /** user id -> account balance */
    public static final Map<Long, Float> ACCOUNTS = new HashMap<>();
    /** site id -> site balance */
    public static final Map<String, Float> SITE_BALANCES = new HashMap<>();
    public static final List<Order> ORDERS = new ArrayList<>();

    static final String ALIPAY_MOBILE = "370";
    static final String[] NORMAL_INVOICE = {"invoice_title", "receiver", "phone", "mail_address", "post_code"};
    static final String[] PROFESSIONAL_INVOICE = {"invoice_no", "img_url", "tax_img", "card_no", "deposit_bank"};

    static void register(StubServer s) {
        ACCOUNTS.clear();
        SITE_BALANCES.clear();
        ORDERS.clear();

        s.route("GET", "/mobile-v2/users/(\\d+)/balance", r -> self(r, WalletEndpoints::balance));
        s.route("PUT", "/mobile-v2/users/(\\d+)/balance", r -> self(r, WalletEndpoints::transfer));
        s.route("GET", "/mobile-v2/users/(\\d+)/orders", r -> self(r, WalletEndpoints::bills));
        s.route("POST", "/mobile-v2/users/(\\d+)/order", r -> self(r, (req, user) -> order(req, user, null)));
        s.route("POST", "/mobile-v2/sites/(\\w+)/order", r -> SiteEndpoints.owned(r,
                (req, site) -> order(req, SdkEndpoints.userOf(req), site)));
        s.route("GET", "/pay/orders/(\\w+)", WalletEndpoints::payParameters);
    }

    interface UserHandler {
        Response handle(Request r, SdkEndpoints.User user) throws Exception;
    }

    /** Runs the handler when the path's user is the request's. */
    static Response self(Request r, UserHandler handler) throws Exception {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null || user.id != Long.parseLong(r.match.group(1))) {
            return SdkEndpoints.unauthorized();
        }
        return handler.handle(r, user);
    }

    public static float account(long userId) {
        return ACCOUNTS.getOrDefault(userId, 0f);
    }

    public static float site(String siteId) {
        return SITE_BALANCES.getOrDefault(siteId, 0f);
    }

    private static Response balance(Request r, SdkEndpoints.User user) {
        List<Map<String, Object>> sites = new ArrayList<>();
        for (SiteEndpoints.Site site : SiteEndpoints.sitesOf(user.id)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("site_id", site.site_id);
            item.put("balance", site(site.site_id));
            sites.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("acount_balance", account(user.id));
        body.put("data", sites);
        return Response.ok(body);
    }

    /** type 1: the site's balance out to the account; type 0: the account pays into the site. */
    private static Response transfer(Request r, SdkEndpoints.User user) {
        SiteEndpoints.Site site = SiteEndpoints.SITES.get(r.param("site_id"));
        if (site == null || site.owner != user.id) {
            return SdkEndpoints.error(400, 2, "no such site of yours");
        }
        float kb;
        try {
            kb = Float.parseFloat(r.param("kb"));
        } catch (RuntimeException e) {
            return SdkEndpoints.error(400, 3, "invalid kb");
        }
        String type = String.valueOf(r.param("type"));
        if (kb <= 0 || !(type.equals("0") || type.equals("1"))) {
            return SdkEndpoints.error(400, 3, "invalid kb or type");
        }
        boolean out = type.equals("1");
        float from = out ? site(site.site_id) : account(user.id);
        if (from < kb) {
            return SdkEndpoints.error(400, 4, "balance insufficient");
        }
        SITE_BALANCES.put(site.site_id, site(site.site_id) + (out ? -kb : kb));
        ACCOUNTS.put(user.id, account(user.id) + (out ? kb : -kb));
        Order movement = newOrder(user.id, site, out ? String.valueOf(kb) : "-" + kb);
        movement.payment_type = "balance";
        movement.status = 1;
        return Response.ok(new LinkedHashMap<>());
    }

    /** order_status 3 (what the bill list asks for) is every order; 0 and 1 pick unpaid or paid. */
    private static Response bills(Request r, SdkEndpoints.User user) {
        String status = r.param("order_status") == null ? "3" : r.param("order_status");
        List<Order> mine = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            Order order = ORDERS.get(i);
            if (order.owner == user.id && (status.equals("3") || status.equals(String.valueOf(order.status)))) {
                mine.add(order);
            }
        }
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int perPage = r.param("per_page") == null ? 10 : Integer.parseInt(r.param("per_page"));
        int from = Math.min(Math.max(page - 1, 0) * perPage, mine.size());
        int to = Math.min(from + perPage, mine.size());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", mine.subList(from, to));
        body.put("has_more", to < mine.size());
        body.put("total_num", mine.size());
        return Response.ok(body);
    }

    /** A recharge order for the account (site null) or a site, with its invoice when asked. */
    private static Response order(Request r, SdkEndpoints.User user, SiteEndpoints.Site site) {
        if (!ALIPAY_MOBILE.equals(r.param("pay_type"))) {
            return SdkEndpoints.error(400, 7, "invalid pay_type");
        }
        float fee;
        try {
            fee = Float.parseFloat(r.param("total_fee"));
        } catch (RuntimeException e) {
            fee = 0;
        }
        if (fee <= 0) {
            return SdkEndpoints.error(400, 6, "invalid total_fee");
        }
        String type = r.param("type") == null ? "-1" : r.param("type");
        boolean needInvoice = "true".equals(r.param("need_invoice"));
        if (!type.equals("-1") && !type.equals("0") && !type.equals("1")) {
            return SdkEndpoints.error(400, 9, "invalid type");
        }
        Map<String, String> invoice = new LinkedHashMap<>();
        if (needInvoice) {
            if (type.equals("-1")) {
                return SdkEndpoints.error(400, 9, "invalid type");
            }
            for (String field : NORMAL_INVOICE) {
                if (isEmpty(r.param(field))) {
                    return SdkEndpoints.error(400, 8, "missing " + field);
                }
                invoice.put(field, r.param(field));
            }
            if (type.equals("1")) {
                for (String field : PROFESSIONAL_INVOICE) {
                    if (isEmpty(r.param(field))) {
                        return SdkEndpoints.error(400, 10, "missing " + field);
                    }
                    invoice.put(field, r.param(field));
                }
            }
            invoice.put("type", type);
        }
        Order order = newOrder(user.id, site, r.param("total_fee"));
        order.payment_type = ALIPAY_MOBILE;
        order.payment_url = StubServer.url() + "/pay/orders/" + order.order_id;
        order.invoice = invoice;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("order_pay_url", order.payment_url);
        return Response.ok(body);
    }

    /** What the app hands Alipay: the order, signed by the server. */
    private static Response payParameters(Request r) throws Exception {
        Order order = null;
        for (Order o : ORDERS) {
            order = o.order_id.equals(r.match.group(1)) ? o : order;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        if (order == null || order.status != 0 || !ALIPAY_MOBILE.equals(order.payment_type)) {
            body.put("status", 1);
            body.put("memo", "订单不存在或已支付");
            return Response.ok(body);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("partner", "2088000000000000");
        result.put("seller_id", "pay@sitebuilder.example");
        result.put("out_trade_no", order.order_id);
        result.put("subject", "充值 " + order.site_or_account);
        result.put("body", "充值" + order.money + "元");
        result.put("total_fee", order.money);
        result.put("notify_url", StubServer.url() + "/pay/notify");
        result.put("service", "mobile.securitypay.pay");
        result.put("payment_type", "1");
        result.put("_input_charset", "utf-8");
        result.put("sign_type", "RSA");
        // The sign here is the hex SHA-256 digest of these fields' JSON, not an RSA signature as
        // the sign_type above says, whereas Alipay checks an RSA signature made with the
        // merchant's private key and so would refuse these parameters.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(StubServer.GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        result.put("sign", new BigInteger(1, digest).toString(16));
        body.put("status", 0);
        body.put("result", result);
        body.put("memo", "");
        return Response.ok(body);
    }

    private static Order newOrder(long userId, SiteEndpoints.Site site, String kb) {
        Order order = new Order();
        order.order_id = String.valueOf(700001 + ORDERS.size());
        order.owner = userId;
        order.site_id = site == null ? null : site.site_id;
        order.site_or_account = site == null ? "账户" : site.site_name;
        order.kb = kb;
        order.money = kb.startsWith("-") ? kb.substring(1) : kb;
        order.create_time = System.currentTimeMillis();
        ORDERS.add(order);
        return order;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
