/*
 * Stand-in for the backend of the older site manager (part of the stub server, see StubServer):
 * the "mobile/..." calls of com.sohu.zhan.zhanmanager.network with their {ret, msg, data}
 * envelope. Users and tokens are SdkEndpoints' (the old login's form-encoded password grant on
 * POST /oauth/token is answered there, in the same shape); the old client sends its token as the
 * access_token parameter. Sites, their images and the visits their pages served live in memory:
 * statistics are counted from those visits, an uploaded image is kept, listed and counted
 * against its site's quota.
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZhanEndpoints {

    public static class Site {
        public long id;
        public long userId;
        public String name;
        public int version = 1;
        public int picTotal = 100;
        public int pageUsed = 1;
        public int pageTotal = 50;
        /** seconds; 0 never expires */
        public long expireDate;
        public long createTime = System.currentTimeMillis() / 1000;
        public int published = 1;
        public final List<Image> images = new ArrayList<>();
        public final List<Visit> visits = new ArrayList<>();
    }

    public static class Image {
        public long id;
        public String name;
        public byte[] data;
        public long uploadTime;
    }

    public static class Visit {
        public final long time;
        public final String visitor;

        Visit(long time, String visitor) {
            this.time = time;
            this.visitor = visitor;
        }
    }

    public static final Map<Long, Site> SITES = new LinkedHashMap<>();
    private static long nextSiteId;
    private static long nextImageId;

    static void register(StubServer s) {
        SITES.clear();
        nextSiteId = 3001;
        nextImageId = 90001;

        s.route("POST", "/mobile/get-user-info", ZhanEndpoints::userInfo);
        s.route("POST", "/mobile/mysite", ZhanEndpoints::mySites);
        s.route("POST", "/mobile/site-stat", ZhanEndpoints::siteStat);
        s.route("GET", "/s/(\\d+)/?.*", ZhanEndpoints::sitePage);
        s.route("POST", "/mobile/get-img-list", ZhanEndpoints::images);
        s.route("POST", "/mobile/del-img", ZhanEndpoints::deleteImage);
        s.route("POST", "/mobile/update-img-name", ZhanEndpoints::renameImage);
        s.route("POST", "/mobile/upload-img", ZhanEndpoints::uploadImage);
        s.route("GET", "/img/(\\d+)(-\\d+-\\d+)?", ZhanEndpoints::imageFile);
    }

    /** A site of the user, as the site builder creates one. */
    public static Site addSite(long userId, String name) {
        Site site = new Site();
        site.id = nextSiteId++;
        site.userId = userId;
        site.name = name;
        SITES.put(site.id, site);
        return site;
    }

    /** An image in the site's library, as an upload leaves it. */
    public static Image addImage(Site site, String name, byte[] data) {
        Image image = new Image();
        image.id = nextImageId++;
        image.name = name;
        image.data = data;
        image.uploadTime = System.currentTimeMillis();
        site.images.add(image);
        return image;
    }

    static SdkEndpoints.User userOf(Request r) {
        SdkEndpoints.Token token = SdkEndpoints.TOKENS.get(r.param("access_token"));
        if (token == null || token.expiresAt <= System.currentTimeMillis()) {
            return null;
        }
        return SdkEndpoints.USERS.get(token.userId);
    }

    /** The user's site named by the site_id parameter, or null. */
    static Site siteOf(Request r, SdkEndpoints.User user) {
        try {
            Site site = SITES.get(Long.parseLong(r.param("site_id")));
            return site != null && site.userId == user.id ? site : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Response ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ret", 0);
        body.put("msg", "");
        body.put("data", data);
        return Response.ok(body);
    }

    static Response fail(int ret, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ret", ret);
        body.put("msg", msg);
        return Response.ok(body);
    }

    static Response notSignedIn() {
        return fail(401, "请重新登录");
    }

    static Response noSuchSite() {
        return fail(404, "站点不存在");
    }

    static String siteUrl(Site site) {
        return StubServer.url() + "/s/" + site.id + "/";
    }

    private static Response userInfo(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", user.email);
        data.put("phone", user.phone);
        data.put("reg_time", String.valueOf(user.regTime));
        data.put("s_pic", user.sPic);
        return ok(data);
    }

    private static Response mySites(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        int perpage = Integer.parseInt(r.param("perpage"));
        int first = Math.max(Integer.parseInt(r.param("page")) - 1, 0) * perpage;
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        long today = dayStart(0);
        for (Site site : SITES.values()) {
            if (site.userId != user.id || index++ < first || list.size() >= perpage) {
                continue;
            }
            int todayVisits = 0;
            for (Visit visit : site.visits) {
                if (visit.time >= today) {
                    todayVisits++;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("site_id", String.valueOf(site.id));
            item.put("site_name", site.name);
            item.put("site_logo_url", StubServer.url() + "/s/" + site.id + "/logo.png");
            item.put("site_today_visit", todayVisits);
            item.put("site_total_visit", site.visits.size());
            item.put("site_version", site.version);
            item.put("site_pic_used", site.images.size());
            item.put("site_pic_total", site.picTotal);
            item.put("site_page_used", site.pageUsed);
            item.put("site_page_total", site.pageTotal);
            item.put("site_expire_date", site.expireDate);
            item.put("create_time", site.createTime);
            item.put("store_id", String.valueOf(site.id));
            item.put("site_url", siteUrl(site));
            item.put("is_published", site.published);
            list.add(item);
        }
        return ok(list);
    }

    /** Page views, unique visitors and new visitors of each of the last seven days. */
    private static Response siteStat(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        Site site = siteOf(r, user);
        if (site == null) {
            return noSuchSite();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        List<Map<String, Object>> pv = new ArrayList<>();
        List<Map<String, Object>> uv = new ArrayList<>();
        List<Map<String, Object>> uvinc = new ArrayList<>();
        Set<String> seenBefore = new HashSet<>();
        for (Visit visit : site.visits) {
            if (visit.time < dayStart(-6)) {
                seenBefore.add(visit.visitor);
            }
        }
        for (int day = -6; day <= 0; day++) {
            long from = dayStart(day);
            long to = dayStart(day + 1);
            int views = 0;
            Set<String> visitors = new HashSet<>();
            int newVisitors = 0;
            for (Visit visit : site.visits) {
                if (visit.time >= from && visit.time < to) {
                    views++;
                    visitors.add(visit.visitor);
                    if (seenBefore.add(visit.visitor)) {
                        newVisitors++;
                    }
                }
            }
            String date = format.format(new Date(from));
            pv.add(count(date, views));
            uv.add(count(date, visitors.size()));
            uvinc.add(count(date, newVisitors));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pv", StubServer.GSON.toJson(pv));
        data.put("uv", StubServer.GSON.toJson(uv));
        data.put("uvinc", StubServer.GSON.toJson(uvinc));
        return ok(data);
    }

    /** A page of a site: served plainly, and counted as a visit of the visitor its cookie names. */
    private static Response sitePage(Request r) {
        Site site = SITES.get(Long.parseLong(r.match.group(1)));
        if (site == null) {
            return null;
        }
        String cookie = r.header("Cookie");
        String visitor = cookie != null && cookie.contains("vid=")
                ? cookie.substring(cookie.indexOf("vid=") + 4).split(";")[0] : "anonymous";
        site.visits.add(new Visit(System.currentTimeMillis(), visitor));
        return Response.page(site.name, "");
    }

    /** The site's images, newest first, a page at a time (pages count from 1). */
    private static Response images(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        Site site = siteOf(r, user);
        if (site == null) {
            return noSuchSite();
        }
        int perpage = Integer.parseInt(r.param("perpage"));
        int first = Math.max(Integer.parseInt(r.param("page")) - 1, 0) * perpage;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = site.images.size() - 1 - first; i >= 0 && list.size() < perpage; i--) {
            list.add(imageInfo(site, site.images.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("img_list", list);
        return ok(data);
    }

    private static Response deleteImage(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        for (Site site : SITES.values()) {
            Image image = image(site, user, r.param("id"));
            if (image != null) {
                site.images.remove(image);
                return ok(null);
            }
        }
        return fail(404, "图片不存在");
    }

    private static Response renameImage(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        for (Site site : SITES.values()) {
            Image image = image(site, user, r.param("id"));
            if (image != null) {
                image.name = r.param("img_name");
                return ok(null);
            }
        }
        return fail(404, "图片不存在");
    }

    /** Keeps the file in the site's library, within the site's image quota. */
    private static Response uploadImage(Request r) {
        SdkEndpoints.User user = userOf(r);
        if (user == null) {
            return notSignedIn();
        }
        Site site = siteOf(r, user);
        if (site == null) {
            return noSuchSite();
        }
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return fail(400, "没有图片");
        }
        if (site.images.size() >= site.picTotal) {
            return fail(403, "图片数量已超过站点限制，请联系客服扩容或升级");
        }
        Image image = addImage(site, r.param("img_name"), file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("img_info", imageInfo(site, image));
        return ok(data);
    }

    private static Response imageFile(Request r) {
        long id = Long.parseLong(r.match.group(1));
        for (Site site : SITES.values()) {
            for (Image image : site.images) {
                if (image.id == id) {
                    return new Response(200, "image/jpeg", image.data);
                }
            }
        }
        return Response.json(404, "{\"error\":\"not_found\"}");
    }

    private static Image image(Site site, SdkEndpoints.User user, String id) {
        if (site.userId == user.id) {
            for (Image image : site.images) {
                if (String.valueOf(image.id).equals(id)) {
                    return image;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> imageInfo(Site site, Image image) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("image_id", String.valueOf(image.id));
        item.put("img_name", image.name);
        item.put("img_url", StubServer.url() + "/img/" + image.id);
        item.put("img_size", image.data.length);
        item.put("upload_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(image.uploadTime)));
        item.put("site_id", String.valueOf(site.id));
        item.put("site_name", site.name);
        return item;
    }

    /** One day's figure as the statistics answers carry it. */
    static Map<String, Object> count(String date, int count) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("date", date);
        item.put("count", count);
        return item;
    }

    /** Milliseconds at the start of today plus the given number of days. */
    private static long dayStart(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }
}
