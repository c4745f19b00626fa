/*
 * Stand-in for the backend's endpoints of the older manager's toolbar screens (part of the stub
 * server, see StubServer): the user's sites (paged) with their balances, the single sign-on auth
 * code and the login page it leads to, the home's banners, the seven-day statistics and the app
 * counters (counted from the site pages this server served), the reset-password page and the app
 * update check. Users and tokens come from SdkEndpoints; everything lives in memory.
 */
package stubserver;

import stubserver.SdkEndpoints.User;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ToolbarEndpoints {

    /** How many sites an account may have; at the limit the account is "site exceed". */
    static final int SITE_LIMIT = 3;
    static final int PER_PAGE = 10;
    /** The version code the update check offers (the app is 21). */
    public static final int LATEST_VERSION_CODE = 22;

    public static class Site {
        public String id;
        public long owner;
        public String name;
        public String url;
        public boolean published = true;
        public int verifyStatus;
        public int verifyType = 1;
        public int timeLeft;
        public double balance;
        public double spentToday;
    }

    /** One page of a site served: day (yyyyMMdd), page type (site, forum, shop, article, page, app), visitor. */
    static class Visit {
        String siteId;
        String day;
        String pageType;
        String visitor;
    }

    public static final Map<String, Site> SITES = new LinkedHashMap<>();
    static final List<Visit> VISITS = new ArrayList<>();
    /** single sign-on codes -> user id; each is used once */
    static final Map<String, Long> AUTH_CODES = new HashMap<>();
    private static long nextSiteId;

    static void register(StubServer s) {
        SITES.clear();
        VISITS.clear();
        AUTH_CODES.clear();
        nextSiteId = 20001;

        s.route("GET", "/mobile-v2/sites/?", ToolbarEndpoints::siteList);
        s.route("GET", "/mobile-v2/sites/(\\d+)/balance", ToolbarEndpoints::balance);
        s.route("GET", "/mobile-v2/users/(\\d+)/login-authcode", ToolbarEndpoints::authCode);
        s.route("GET", "/open/login", ToolbarEndpoints::openLogin);
        s.route("GET", "/site/(\\d+)(?:/(\\w+))?", ToolbarEndpoints::sitePage);
        s.route("GET", "/preview/?", r -> sitePage(r, r.param("site_id"), "page"));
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
    }

    /** A new site of the user (the site builder creates them); at SITE_LIMIT sites the account is full. */
    public static Site addSite(User owner, String name) {
        Site site = new Site();
        site.id = String.valueOf(nextSiteId++);
        site.owner = owner.id;
        site.name = name;
        site.url = StubServer.url() + "/site/" + site.id;
        SITES.put(site.id, site);
        owner.siteExceed = sitesOf(owner.id).size() >= SITE_LIMIT;
        return site;
    }

    /** Records a page of the site served daysAgo days ago (0 = today) to the visitor. */
    public static void visit(String siteId, String pageType, String visitor, int daysAgo) {
        Visit v = new Visit();
        v.siteId = siteId;
        v.day = day(-daysAgo);
        v.pageType = pageType;
        v.visitor = visitor;
        synchronized (VISITS) {
            VISITS.add(v);
        }
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static List<Site> sitesOf(long userId) {
        List<Site> list = new ArrayList<>();
        for (Site site : SITES.values()) {
            if (site.owner == userId) {
                list.add(site);
            }
        }
        return list;
    }

    /** Distinct visitors (and, as [1], page views) of a site's pages of a type (null = all) on a day. */
    private static int[] count(String siteId, String pageType, String day) {
        Set<String> visitors = new HashSet<>();
        int pv = 0;
        synchronized (VISITS) {
            for (Visit v : VISITS) {
                if (v.siteId.equals(siteId) && v.day.equals(day) && (pageType == null || v.pageType.equals(pageType))) {
                    visitors.add(v.visitor);
                    pv++;
                }
            }
        }
        return new int[]{visitors.size(), pv};
    }

    /** Visitors of a site's pages of a type seen on or before a day; with firstOnly, those seen first on it. */
    private static int visitorsUpTo(String siteId, String pageType, String day, boolean firstOnly) {
        Map<String, String> first = new HashMap<>();
        synchronized (VISITS) {
            for (Visit v : VISITS) {
                if (v.siteId.equals(siteId) && v.pageType.equals(pageType) && v.day.compareTo(day) <= 0) {
                    String seen = first.get(v.visitor);
                    if (seen == null || v.day.compareTo(seen) < 0) {
                        first.put(v.visitor, v.day);
                    }
                }
            }
        }
        int n = 0;
        for (String seen : first.values()) {
            n += !firstOnly || seen.equals(day) ? 1 : 0;
        }
        return n;
    }

    private static Response siteList(Request r) {
        User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        List<Site> all = sitesOf(user.id);
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int perPage = r.param("per_page") == null ? PER_PAGE : Integer.parseInt(r.param("per_page"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            Site site = all.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("site_id", site.id);
            m.put("site_name", site.name);
            m.put("logo_url", StubServer.url() + "/live/manager/banner/0.png");
            m.put("site_url", site.url);
            m.put("is_published", site.published);
            m.put("verification_status", site.verifyStatus);
            m.put("verification_type", site.verifyType);
            m.put("verification_time_left", site.timeLeft);
            m.put("site_uv", count(site.id, null, day(-1))[0]);
            list.add(m);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("has_more", page * perPage < all.size());
        body.put("total_page", (all.size() + perPage - 1) / perPage);
        body.put("total_num", all.size());
        body.put("list", list);
        return Response.ok(body);
    }

    private static Response balance(Request r) {
        User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        Site site = SITES.get(r.match.group(1));
        if (site == null || site.owner != user.id) {
            return SdkEndpoints.error(404, 1, "no such site");
        }
        Map<String, Object> figures = new LinkedHashMap<>();
        figures.put("balance", site.balance);
        figures.put("kb", site.spentToday);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(site.id, figures);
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

    private static Response sitePage(Request r) {
        String type = r.match.group(2);
        return sitePage(r, r.match.group(1), type == null ? "site" : type);
    }

    private static Response sitePage(Request r, String siteId, String pageType) {
        Site site = SITES.get(siteId);
        if (site == null) {
            return Response.json(404, "{\"error\":\"not_found\",\"message\":\"no such site\"}");
        }
        String visitor = r.param("visitor") != null ? r.param("visitor") : String.valueOf(r.header("User-Agent"));
        visit(siteId, pageType, visitor, 0);
        return Response.html("<html><head><title>" + site.name + "</title></head><body><h1>" + site.name + "</h1></body></html>");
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Response(200, "image/png", out.toByteArray());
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
        body.put("code", SITES.containsKey(siteId) ? 0 : 1);
        body.put("msg", SITES.containsKey(siteId) ? "ok" : "no such site");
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
            newUsers.add(item(d, visitorsUpTo(siteId, "app", d, true)));
            active.add(item(d, count(siteId, "app", d)[0]));
            accumulate.add(item(d, visitorsUpTo(siteId, "app", d, false)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("new", newUsers);
        data.put("active", active);
        data.put("accumulate", accumulate);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", SITES.containsKey(siteId) ? 0 : 1);
        body.put("data", data);
        return Response.ok(body);
    }

    private static Map<String, Object> item(String date, int count) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("date", date);
        m.put("count", count);
        return m;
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
        response.headers.put("Location", StubServer.url() + "/download/" + URLEncoder.encode("app-" + LATEST_VERSION_CODE, "UTF-8") + ".apk");
        return response;
    }
}
