/*
 * Stand-in for the backend's site endpoints (part of the stub server, see StubServer): the
 * template catalogue with a plain preview page and picture per template; each user's sites (list,
 * create from a template, which gives the site that template's pages, update, publish, which starts
 * a week's trial to get verified, take offline, delete), their pages and uploaded images (kept
 * and served back), and their statistics, counted from the visits this server served to the
 * sites' pages (/s/{site_id}). Data lives in memory; the user of a request is found through
 * SdkEndpoints.
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SiteEndpoints {

    /** How many sites one user may hold. */
    public static final int MAX_SITES = 5;
    static final long DAY = 24 * 3600 * 1000L;
    /** A published site's time to get verified, in seconds. */
    static final int TRIAL = 7 * 24 * 3600;
    /** The site settings page lets a new (0) or offline (3) site change its domain, not a published one. */
    static final int STATUS_PUBLISHED = 1;
    static final int STATUS_OFFLINE = 3;

    public static class Site {
        public String site_id;
        public long owner;
        public String site_name;
        public String domain;
        public String logo_url;
        public String site_url;
        public String index_page_id;
        public String tpl_site_id;
        public boolean is_published;
        public int status;
        public int verification_status;
        public int verification_type;
        public int verification_time_left;
        public long publish_time;
        public long create_time;
        /** distinct visitors yesterday (the older manager's daily notification picks the best site) */
        public int site_uv;
    }

    /** One page view: when, who (the visitor's User-Agent), and which page of the site ("" = home). */
    static class Visit {
        final long time;
        final String visitor;
        final String path;

        Visit(long time, String visitor, String path) {
            this.time = time;
            this.visitor = visitor;
            this.path = path;
        }
    }

    /** The catalogue: template id -> name; each template has the same three pages. */
    static final String[] TEMPLATE_NAMES = {"商务", "餐饮", "摄影", "教育", "旅行", "个人", "店铺", "活动",
            "简约", "科技", "医疗", "婚庆"};
    static final String[] TEMPLATE_PAGES = {"首页", "关于我们", "联系我们"};

    public static final Map<String, Site> SITES = new LinkedHashMap<>();
    /** site id -> its pages (page_id, page_title, page_url) */
    public static final Map<String, List<Map<String, Object>>> PAGES = new LinkedHashMap<>();
    /** image id -> the bytes uploaded */
    public static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();
    static final Map<String, List<Visit>> VISITS = new LinkedHashMap<>();
    private static long nextSiteId;

    static void register(StubServer s) {
        SITES.clear();
        VISITS.clear();
        PAGES.clear();
        IMAGES.clear();
        nextSiteId = 3001;

        s.route("GET", "/mobile-v2/templates/?", SiteEndpoints::templates);
        s.route("GET", "/mobile-v2/pages/?", SiteEndpoints::pages);
        s.route("POST", "/mobile-v2/images/?", SiteEndpoints::uploadImage);
        s.route("POST", "/mobile-v2/users/(\\d+)/invoice-image", SiteEndpoints::uploadInvoiceImage);
        s.route("GET", "/preview/theme-preview", SiteEndpoints::templatePreview);
        s.route("GET", "/images/template(\\d+)", SiteEndpoints::templatePicture);
        s.route("GET", "/images/(\\w+)", r -> IMAGES.containsKey(r.match.group(1))
                ? new Response(200, "image/jpeg", IMAGES.get(r.match.group(1)))
                : Response.json(404, "{\"message\":\"no such image\"}"));

        s.route("GET", "/mobile-v2/sites/?", SiteEndpoints::list);
        s.route("POST", "/mobile-v2/sites/?", SiteEndpoints::create);
        s.route("PUT", "/mobile-v2/sites/(\\w+)", r -> owned(r, SiteEndpoints::update));
        s.route("DELETE", "/mobile-v2/sites/(\\w+)", r -> owned(r, (req, site) -> {
            SITES.remove(site.site_id);
            SdkEndpoints.USERS.get(site.owner).siteExceed = false;
            return Response.ok(new LinkedHashMap<>());
        }));
        s.route("PUT", "/mobile-v2/sites/(\\w+)/offline", r -> owned(r, (req, site) -> {
            site.is_published = false;
            site.status = STATUS_OFFLINE;
            return Response.ok(new LinkedHashMap<>());
        }));
        s.route("PUT", "/mobile-v2/sites/(\\w+)/publish", r -> owned(r, (req, site) -> {
            publish(site);
            return Response.ok(new LinkedHashMap<>());
        }));
        s.route("GET", "/mobile-v2/sites/(\\w+)/stat", r -> owned(r, SiteEndpoints::stat));
        s.route("GET", "/s/(\\w+)(/.*)?", SiteEndpoints::visit);
    }

    /** Takes the site online; its week's trial to get verified counts from now. */
    static void publish(Site site) {
        site.is_published = true;
        site.status = STATUS_PUBLISHED;
        site.publish_time = System.currentTimeMillis() / 1000;
    }

    interface SiteHandler {
        Response handle(Request r, Site site) throws Exception;
    }

    /** Runs the handler on the site of the path when the request's user owns it. */
    static Response owned(Request r, SiteHandler handler) throws Exception {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        Site site = SITES.get(r.match.group(1));
        if (site == null) {
            return SdkEndpoints.error(404, 5, "site not found");
        }
        if (site.owner != user.id) {
            return SdkEndpoints.error(403, 4, "not your site");
        }
        return handler.handle(r, site);
    }

    public static List<Site> sitesOf(long userId) {
        List<Site> sites = new ArrayList<>();
        for (Site site : SITES.values()) {
            if (site.owner == userId) {
                sites.add(site);
            }
        }
        return sites;
    }

    private static Response list(Request r) {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        List<Site> all = sitesOf(user.id);
        for (Site site : all) {
            site.site_uv = ToolbarEndpoints.visitors(site.site_id, "site", ToolbarEndpoints.day(-1));
            site.verification_time_left = site.publish_time == 0 ? 0
                    : (int) Math.max(0, site.publish_time + TRIAL - System.currentTimeMillis() / 1000);
        }
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int perPage = r.param("per_page") == null ? 10 : Integer.parseInt(r.param("per_page"));
        int from = Math.min((page - 1) * perPage, all.size());
        int to = Math.min(from + perPage, all.size());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", all.subList(from, to));
        body.put("has_more", to < all.size());
        body.put("total_num", all.size());
        body.put("total_page", (all.size() + perPage - 1) / perPage);
        return Response.ok(body);
    }

    private static Response templates(Request r) {
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int perPage = r.param("per_page") == null ? 10 : Integer.parseInt(r.param("per_page"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, TEMPLATE_NAMES.length); i++) {
            Map<String, Object> template = new LinkedHashMap<>();
            template.put("template_id", String.valueOf(i + 1));
            template.put("template_name", TEMPLATE_NAMES[i]);
            template.put("preview_pic_url", StubServer.url() + "/images/template" + (i + 1));
            template.put("price", 0);
            template.put("is_free", true);
            list.add(template);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", list);
        body.put("has_more", page * perPage < TEMPLATE_NAMES.length);
        body.put("total_num", TEMPLATE_NAMES.length);
        body.put("total_page", (TEMPLATE_NAMES.length + perPage - 1) / perPage);
        return Response.ok(body);
    }

    /** The catalogue's number of the template id ("1" to the catalogue's size), else 0. */
    private static int templateNumber(String id) {
        int n = id != null && id.matches("\\d{1,3}") ? Integer.parseInt(id) : 0;
        return n <= TEMPLATE_NAMES.length ? n : 0;
    }

    /** A template's preview page (site_id names the template): its name and its pages. */
    private static Response templatePreview(Request r) {
        int n = templateNumber(r.param("site_id"));
        if (n == 0) {
            return null;
        }
        StringBuilder pages = new StringBuilder();
        for (String title : TEMPLATE_PAGES) {
            pages.append("<h2>").append(title).append("</h2>");
        }
        return Response.page(TEMPLATE_NAMES[n - 1], pages.toString());
    }

    /** A template's picture: a page in the template's own colour under a white header band. */
    private static Response templatePicture(Request r) throws Exception {
        int n = templateNumber(r.match.group(1));
        if (n == 0) {
            return null;
        }
        BufferedImage picture = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.getHSBColor(n / (float) TEMPLATE_NAMES.length, 0.5f, 0.9f));
        g.fillRect(0, 0, 90, 160);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 90, 24);
        return Response.png(picture);
    }

    private static Response pages(Request r) {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        Site site = SITES.get(r.param("site_id"));
        if (site == null || site.owner != user.id) {
            return SdkEndpoints.error(404, 5, "site not found");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", PAGES.get(site.site_id));
        body.put("has_more", false);
        body.put("total_num", PAGES.get(site.site_id).size());
        body.put("total_page", 1);
        return Response.ok(body);
    }

    /** A multipart image_file for one of the user's sites; it is kept and served at image_url. */
    private static Response uploadImage(Request r) {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        byte[] file = r.files.get("image_file");
        if (file == null || file.length == 0) {
            return SdkEndpoints.error(400, 2, "image_file missing");
        }
        String id = "img" + (IMAGES.size() + 1);
        IMAGES.put(id, file);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("image_id", id);
        body.put("image_name", r.param("image_name") == null ? id : r.param("image_name"));
        body.put("image_url", StubServer.url() + "/images/" + id);
        body.put("image_size", file.length);
        body.put("create_time", System.currentTimeMillis() / 1000);
        body.put("site_id", r.param("site_id"));
        return Response.ok(body);
    }

    /** A tax image for the user's invoice (multipart "image"); kept and served at url. */
    private static Response uploadInvoiceImage(Request r) {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null || user.id != Long.parseLong(r.match.group(1))) {
            return SdkEndpoints.unauthorized();
        }
        byte[] file = r.files.get("image");
        if (file == null || file.length == 0) {
            return SdkEndpoints.error(400, 2, "image missing");
        }
        String id = "img" + (IMAGES.size() + 1);
        IMAGES.put(id, file);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("url", StubServer.url() + "/images/" + id);
        return Response.ok(body);
    }

    static boolean validName(String name) {
        return name != null && name.matches("[\\p{IsHan}A-Za-z0-9]{1,15}");
    }

    static boolean validDomain(String domain) {
        return domain != null && domain.matches("[0-9a-z]{5,26}");
    }

    static boolean domainTaken(String domain, Site except) {
        for (Site site : SITES.values()) {
            if (site != except && domain.equals(site.domain)) {
                return true;
            }
        }
        return false;
    }

    private static Response create(Request r) {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        String name = r.param("site_name");
        String domain = r.param("site_domain");
        if (!validName(name)) {
            return SdkEndpoints.error(400, 3, "invalid site name");
        }
        if (!validDomain(domain)) {
            return SdkEndpoints.error(400, 4, "invalid domain");
        }
        if (domainTaken(domain, null)) {
            return SdkEndpoints.error(400, 5, "domain taken");
        }
        if (sitesOf(user.id).size() >= MAX_SITES) {
            return SdkEndpoints.error(400, 8, "site quota reached");
        }
        Site site = new Site();
        site.site_id = String.valueOf(nextSiteId++);
        site.owner = user.id;
        site.site_name = name;
        site.domain = domain;
        site.tpl_site_id = r.param("tpl_site_id");
        site.site_url = StubServer.url() + "/s/" + site.site_id;
        site.create_time = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> pages = new ArrayList<>();
        for (int i = 0; i < TEMPLATE_PAGES.length; i++) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("page_id", site.site_id + "0" + (i + 1));
            page.put("page_title", TEMPLATE_PAGES[i]);
            page.put("page_url", site.site_url + "/" + (i + 1));
            pages.add(page);
        }
        site.index_page_id = (String) pages.get(0).get("page_id");
        PAGES.put(site.site_id, pages);
        SITES.put(site.site_id, site);
        user.siteExceed = sitesOf(user.id).size() >= MAX_SITES;
        return Response.ok(site);
    }

    private static Response update(Request r, Site site) {
        String name = r.param("site_name");
        String domain = r.param("domain");
        // an empty logo_url is the app's "no logo yet": it leaves the logo as it is
        String logo = r.param("logo_url") == null || r.param("logo_url").isEmpty() ? null : r.param("logo_url");
        if (name == null && domain == null && logo == null) {
            return SdkEndpoints.error(400, 3, "nothing to update");
        }
        if (name != null && !validName(name)) {
            return SdkEndpoints.error(400, 6, "invalid site name");
        }
        if (domain != null && !validDomain(domain)) {
            return SdkEndpoints.error(400, 7, "invalid domain");
        }
        if (domain != null && domainTaken(domain, site)) {
            return SdkEndpoints.error(400, 9, "domain taken");
        }
        if (domain != null && site.is_published && !domain.equals(site.domain)) {
            return SdkEndpoints.error(400, 10, "a published site keeps its domain");
        }
        if (logo != null && !logo.matches("https?://\\S+")) {
            return SdkEndpoints.error(400, 11, "invalid logo_url");
        }
        if (name != null) {
            site.site_name = name;
        }
        if (domain != null) {
            site.domain = domain;
        }
        if (logo != null) {
            site.logo_url = logo;
        }
        return Response.ok(new LinkedHashMap<>());
    }

    /** A page of a site, as a visitor's browser gets it; the visit is counted. */
    private static Response visit(Request r) {
        Site site = SITES.get(r.match.group(1));
        if (site == null) {
            return null;
        }
        if (!site.is_published) {
            return Response.json(404, "{\"message\":\"site not found\"}");
        }
        VISITS.computeIfAbsent(site.site_id, k -> new ArrayList<>())
                .add(new Visit(System.currentTimeMillis(), String.valueOf(r.header("User-Agent")),
                        r.match.group(2) == null ? "" : r.match.group(2)));
        return Response.page(site.site_name, "");
    }

    /** PV and distinct visitors per day for the last seven days, oldest first. */
    private static Response stat(Request r, Site site) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        List<Map<String, Object>> pv = new ArrayList<>();
        List<Map<String, Object>> uv = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int day = 6; day >= 0; day--) {
            String date = format.format(new Date(now - day * DAY));
            int views = 0;
            Set<String> visitors = new HashSet<>();
            for (Visit visit : VISITS.getOrDefault(site.site_id, new ArrayList<>())) {
                if (format.format(new Date(visit.time)).equals(date)) {
                    views++;
                    visitors.add(visit.visitor);
                }
            }
            pv.add(item(date, views));
            uv.add(item(date, visitors.size()));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pv", pv);
        body.put("uv", uv);
        return Response.ok(body);
    }

    private static Map<String, Object> item(String date, int count) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("date", date);
        item.put("count", count);
        return item;
    }
}
