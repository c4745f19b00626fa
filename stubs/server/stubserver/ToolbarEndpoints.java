/*
 * Stand-in for the backend's endpoints of the older manager's toolbar screens (part of the stub
 * server, see StubServer): a site's balance, the single sign-on auth code and the login page it
 * leads to, the home's banners, the seven-day statistics of a site's sections and its app counters
 * (counted from the site pages this server served, SiteEndpoints' visits), the reset-password page,
 * the app update check, and the plain pages of the home's links (template list, service chat), of
 * the settings' feedback and of the dashboard's tools. Users come from SdkEndpoints, sites (and
 * their list) from SiteEndpoints; everything lives in memory.
 */
package stubserver;

import stubserver.SdkEndpoints.User;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ToolbarEndpoints {

    /** The version code the update check offers (the app is 21). */
    public static final int LATEST_VERSION_CODE = 22;

    /** site id -> what it spent today (its balance is the wallet's) */
    static final Map<String, Double> SPENT_TODAY = new HashMap<>();
    /** single sign-on codes -> user id; each is used once */
    static final Map<String, Long> AUTH_CODES = new HashMap<>();

    static void register(StubServer s) {
        SPENT_TODAY.clear();
        AUTH_CODES.clear();

        s.route("GET", "/mobile-v2/sites/(\\d+)/balance", ToolbarEndpoints::balance);
        s.route("GET", "/mobile-v2/users/(\\d+)/login-authcode", ToolbarEndpoints::authCode);
        s.route("GET", "/open/login", ToolbarEndpoints::openLogin);
        s.route("GET", "/preview/?", ToolbarEndpoints::preview);
        s.route("GET", "/live/manager/main/carousel", ToolbarEndpoints::banners);
        s.route("GET", "/live/manager/banner/(\\d+)\\.png", ToolbarEndpoints::bannerImage);
        s.route("GET", "/apiv2/stat/site", ToolbarEndpoints::flowStat);
        s.route("GET", "/manager/(\\d+)/getPvUvCounter", ToolbarEndpoints::appStat);
        s.route("GET", "/mobile/passport-forget-pwd", r -> Response.html(resetPage("")));
        s.route("POST", "/mobile/passport-forget-pwd/code", ToolbarEndpoints::resetCode);
        s.route("POST", "/mobile/passport-forget-pwd", ToolbarEndpoints::resetPassword);
        s.route("HEAD", "/latest", ToolbarEndpoints::latest);
        s.route("GET", "/latest/android", ToolbarEndpoints::latestAndroid);
        s.route("GET", "/download/[\\w.-]+\\.apk", r -> new Response(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4}));
        s.route("GET", "/v2/template/list", r -> Response.page("选择模板", "<ul><li>" + String.join("</li><li>", SiteEndpoints.TEMPLATE_NAMES) + "</li></ul>"));
        s.route("GET", "/chat/oldh5/index.html", r -> Response.page("在线客服", ""));
        s.route("GET", "/clubv2/forums/\\w+/pub", r -> Response.page("意见反馈", ""));
        s.route("GET", "/mobile/site/(\\d+)/(pages|articles|goods|forums|settings)", ToolbarEndpoints::tool);
    }

    /** Sets a site's balance and what it spent today. */
    public static void setBalance(String siteId, double balance, double spentToday) {
        WalletEndpoints.SITE_BALANCES.put(siteId, (float) balance);
        SPENT_TODAY.put(siteId, spentToday);
    }

    /** A page view of a site daysAgo days ago (0 = today); path is the page within the site. */
    public static void visit(String siteId, String path, String visitor, int daysAgo) {
        SiteEndpoints.VISITS.computeIfAbsent(siteId, k -> new ArrayList<>())
                .add(new SiteEndpoints.Visit(System.currentTimeMillis() - daysAgo * SiteEndpoints.DAY, visitor, path));
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * SiteEndpoints.DAY));
    }

    /** The section a page belongs to: /forum, /shop, /article, /app, else an ordinary page. */
    private static String typeOf(String path) {
        for (String type : new String[]{"forum", "shop", "article", "app"}) {
            if (path.startsWith("/" + type)) {
                return type;
            }
        }
        return "page";
    }

    /** "site" takes every page of the site but the app's. */
    private static boolean matches(SiteEndpoints.Visit v, String pageType) {
        String type = typeOf(v.path);
        return pageType.equals("site") ? !type.equals("app") : type.equals(pageType);
    }

    private static List<SiteEndpoints.Visit> visitsOf(String siteId) {
        return new ArrayList<>(SiteEndpoints.VISITS.getOrDefault(siteId, new ArrayList<>()));
    }

    /** Distinct visitors and page views of a site's pages of a type on a day (yyyyMMdd). */
    private static int[] count(String siteId, String pageType, String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Set<String> visitors = new HashSet<>();
        int pv = 0;
        for (SiteEndpoints.Visit v : visitsOf(siteId)) {
            if (matches(v, pageType) && format.format(new Date(v.time)).equals(day)) {
                visitors.add(v.visitor);
                pv++;
            }
        }
        return new int[]{visitors.size(), pv};
    }

    static int visitors(String siteId, String pageType, String day) {
        return count(siteId, pageType, day)[0];
    }

    /** Visitors of a site's pages of a type seen on or before a day; with firstOnly, those seen first on it. */
    private static int visitorsUpTo(String siteId, String pageType, String day, boolean firstOnly) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Map<String, String> first = new HashMap<>();
        for (SiteEndpoints.Visit v : visitsOf(siteId)) {
            String d = format.format(new Date(v.time));
            if (matches(v, pageType) && d.compareTo(day) <= 0) {
                String seen = first.get(v.visitor);
                if (seen == null || d.compareTo(seen) < 0) {
                    first.put(v.visitor, d);
                }
            }
        }
        int n = 0;
        for (String seen : first.values()) {
            n += !firstOnly || seen.equals(day) ? 1 : 0;
        }
        return n;
    }

    private static Response balance(Request r) {
        User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        SiteEndpoints.Site site = SiteEndpoints.SITES.get(r.match.group(1));
        if (site == null || site.owner != user.id) {
            return SdkEndpoints.error(404, 1, "no such site");
        }
        Map<String, Object> figures = new LinkedHashMap<>();
        figures.put("balance", WalletEndpoints.site(site.site_id));
        figures.put("kb", SPENT_TODAY.getOrDefault(site.site_id, 0d));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(site.site_id, figures);
        return Response.ok(body);
    }

    private static Response authCode(Request r) {
        User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        if (user.id != Long.parseLong(r.match.group(1))) {
            return SdkEndpoints.error(403, 1, "not your account");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        AUTH_CODES.put(code, user.id);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("authcode", code);
        return Response.ok(body);
    }

    /** Signs the browser in with a code and sends it on to the callback page. */
    private static Response openLogin(Request r) {
        Long userId = AUTH_CODES.remove(String.valueOf(r.param("authcode")));
        String callback = r.param("callback");
        if (userId == null || callback == null) {
            Response refused = Response.html("<html><body><p>登录已失效，请重新登录</p></body></html>");
            return new Response(403, refused.contentType, refused.body);
        }
        Response page = new Response(302, "text/html; charset=utf-8", new byte[0]);
        page.headers.put("Location", callback);
        page.headers.put("Set-Cookie", "uid=" + userId + "; Path=/");
        return page;
    }

    private static Response preview(Request r) {
        SiteEndpoints.Site site = SiteEndpoints.SITES.get(String.valueOf(r.param("site_id")));
        if (site == null) {
            return Response.json(404, "{\"message\":\"site not found\"}");
        }
        return Response.page(site.site_name, "");
    }

    /** A dashboard tool's page (site_manager.json) for the site. */
    private static Response tool(Request r) {
        SiteEndpoints.Site site = SiteEndpoints.SITES.get(r.match.group(1));
        if (site == null) {
            return Response.json(404, "{\"message\":\"site not found\"}");
        }
        return Response.page(site.site_name, "<p>" + r.match.group(2) + "</p>");
    }

    private static Response banners(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("photoUrl", StubServer.url() + "/live/manager/banner/" + i + ".png");
            m.put("linkUrl", StubServer.url() + "/mobile/passport-forget-pwd");
            list.add(m);
        }
        return Response.ok(list);
    }

    private static Response bannerImage(Request r) throws Exception {
        Color[] colors = {Color.LIGHT_GRAY, new Color(0x3C9BF5), new Color(0xFF9800), new Color(0x43A047)};
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(colors[Integer.parseInt(r.match.group(1)) % colors.length]);
        g.fillRect(0, 0, 64, 24);
        return Response.png(image);
    }

    /** The site's flow of one page type from timeStart to timeEnd (yyyyMMdd), oldest day first. */
    private static Response flowStat(Request r) {
        String siteId = r.param("traceId");
        List<Map<String, Object>> days = new ArrayList<>();
        for (int offset = -30; offset <= 0; offset++) {
            String d = day(offset);
            if (d.compareTo(r.param("timeStart")) >= 0 && d.compareTo(r.param("timeEnd")) <= 0) {
                int[] uvPv = count(siteId, r.param("pageType"), d);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("date", d);
                item.put("uvSum", uvPv[0]);
                item.put("pvSum", uvPv[1]);
                item.put("count", visitorsUpTo(siteId, r.param("pageType"), d, false));
                days.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("traceId", days);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", SiteEndpoints.SITES.containsKey(siteId) ? 0 : 1);
        body.put("msg", SiteEndpoints.SITES.containsKey(siteId) ? "ok" : "no such site");
        body.put("data", data);
        return Response.ok(body);
    }

    /** The app's new, active and accumulated users of the eight days before today, oldest first. */
    private static Response appStat(Request r) {
        String siteId = r.match.group(1);
        List<Map<String, Object>> newUsers = new ArrayList<>();
        List<Map<String, Object>> active = new ArrayList<>();
        List<Map<String, Object>> accumulate = new ArrayList<>();
        for (int offset = -8; offset <= -1; offset++) {
            String d = day(offset);
            newUsers.add(ZhanEndpoints.count(d, visitorsUpTo(siteId, "app", d, true)));
            active.add(ZhanEndpoints.count(d, visitors(siteId, "app", d)));
            accumulate.add(ZhanEndpoints.count(d, visitorsUpTo(siteId, "app", d, false)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("new", newUsers);
        data.put("active", active);
        data.put("accumulate", accumulate);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", SiteEndpoints.SITES.containsKey(siteId) ? 0 : 1);
        body.put("data", data);
        return Response.ok(body);
    }

    private static String resetPage(String message) {
        return "<html><head><title>找回密码</title></head><body><p>" + message + "</p>"
                + "<form method=\"post\" action=\"/mobile/passport-forget-pwd/code\">"
                + "<input name=\"phone\" placeholder=\"手机号\"/><button>获取验证码</button></form>"
                + "<form method=\"post\" action=\"/mobile/passport-forget-pwd\">"
                + "<input name=\"phone\" placeholder=\"手机号\"/><input name=\"vcode\" placeholder=\"验证码\"/>"
                + "<input name=\"password\" type=\"password\" placeholder=\"新密码\"/><button>重置密码</button></form>"
                + "</body></html>";
    }

    private static User userByPhone(String phone) {
        for (User user : SdkEndpoints.USERS.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static Response resetCode(Request r) {
        String phone = r.param("phone");
        if (userByPhone(phone) == null) {
            return Response.html(resetPage("该手机号未注册"));
        }
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        SdkEndpoints.VCODES.put(phone, code);
        System.out.println("[stub server] SMS to " + phone + ": verification code " + code);
        return Response.html(resetPage("验证码已发送"));
    }

    /** Sets the new password; the page then tells the app (window.android.resetPasswordSuccess). */
    private static Response resetPassword(Request r) {
        User user = userByPhone(r.param("phone"));
        String code = SdkEndpoints.VCODES.get(r.param("phone"));
        if (user == null || code == null || !code.equals(r.param("vcode")) || r.param("password") == null || r.param("password").isEmpty()) {
            return Response.html(resetPage("手机号或验证码错误"));
        }
        SdkEndpoints.VCODES.remove(r.param("phone"));
        user.password = r.param("password");
        return Response.html("<html><body><p>密码已重置</p>"
                + "<script>if (window.android) window.android.resetPasswordSuccess();</script></body></html>");
    }

    private static Response latest(Request r) {
        Response response = new Response(200, "text/plain", new byte[0]);
        response.headers.put("X-Latest-Android-Vercode", String.valueOf(LATEST_VERSION_CODE));
        return response;
    }

    /** Redirects to the latest APK; the body is the changelog as a quoted, escaped JSON string. */
    private static Response latestAndroid(Request r) throws Exception {
        Map<String, Object> changelog = new LinkedHashMap<>();
        changelog.put("version", "2.2.0");
        List<String> changes = new ArrayList<>();
        changes.add("每日数据推送");
        changes.add("修复已知问题");
        changelog.put("changelogs", changes);
        changelog.put("Force", false);
        String quoted = StubServer.GSON.toJson(StubServer.GSON.toJson(changelog));
        Response response = new Response(301, "application/json; charset=utf-8", quoted.getBytes("UTF-8"));
        response.headers.put("Location", StubServer.url() + "/download/app-" + LATEST_VERSION_CODE + ".apk");
        return response;
    }
}
