/*
 * Stand-in for the backend's endpoints for taking a site online (part of the stub server, see
 * StubServer): the owner's identity check and the verification picture, and the plain web pages
 * the site builder's web views open (publish, verification, CRM, articles in the web container;
 * the university and customer-service tabs; the network test page), whose own
 * same-host requests (through the container's KZHttp plugin) publish a site or file its
 * verification. The sites themselves are SiteEndpoints'; what is filed here lives in memory.
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PublishEndpoints {

    /** site_id -> {name, identity_num, qq_num} filed by its owner */
    public static final Map<String, Map<String, String>> IDENTITIES = new LinkedHashMap<>();
    /** key -> the verification picture's bytes */
    public static final Map<String, byte[]> PICTURES = new LinkedHashMap<>();

    /** A site's verification_status while its identity check runs (SiteFragment: in progress) */
    static final int VERIFICATION_PROCESSING = 1;

    static void register(StubServer s) {
        IDENTITIES.clear();
        PICTURES.clear();

        s.route("POST", "/mobile-v2/sites/(\\w+)/person-verify", r -> SiteEndpoints.owned(r, PublishEndpoints::personVerify));
        s.route("POST", "/mobile-v2/sites/(\\w+)/verify-pic", r -> SiteEndpoints.owned(r, PublishEndpoints::verifyPicture));
        s.route("GET", "/mobile/site-publish", r -> page("发布站点", "site-publish"));
        s.route("POST", "/mobile/site-publish", PublishEndpoints::webPublish);
        s.route("GET", "/mobile/site-verification", r -> page("站点认证", "site-verification"));
        s.route("GET", "/pm/crm2/crm-mng/mobile-mng-index", r -> page("客户管理", "crm"));
        s.route("GET", "/post-manage/?", r -> page("文章管理", "post-manage"));
        s.route("GET", "/90/3/\\w+", r -> page("星云大学", "university"));
        s.route("GET", "/chat/h5/index.html", r -> page("在线客服", "chat"));
        s.route("GET", "/time/?", r -> page("网络诊断 " + System.currentTimeMillis(), "net-test"));
    }

    private static Response personVerify(Request r, SiteEndpoints.Site site) {
        String name = r.param("name");
        String identity = r.param("identity_num");
        if (name == null || name.trim().isEmpty()) {
            return SdkEndpoints.error(400, 2, "name required");
        }
        if (identity == null || !identity.matches("\\d{17}[\\dXx]")) {
            return SdkEndpoints.error(400, 3, "invalid identity number");
        }
        Map<String, String> filed = new LinkedHashMap<>();
        filed.put("name", name);
        filed.put("identity_num", identity);
        filed.put("qq_num", r.param("qq_num"));
        IDENTITIES.put(site.site_id, filed);
        site.verification_status = VERIFICATION_PROCESSING;
        return Response.ok(new LinkedHashMap<>());
    }

    private static Response verifyPicture(Request r, SiteEndpoints.Site site) {
        byte[] picture = r.files.get("verify_image");
        if (picture == null || picture.length == 0) {
            return SdkEndpoints.error(400, 2, "verify_image required");
        }
        String key = site.site_id + "-" + UUID.randomUUID();
        PICTURES.put(key, picture);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("key", key);
        body.put("url", StubServer.url() + "/verify-pics/" + key);
        return Response.ok(body);
    }

    /**
     * The publish page's own request (JSON: {url, header, data: {site_id}}) with the owner's
     * token in its header, as the page got it from the container.
     */
    private static Response webPublish(Request r) {
        JsonObject args = new JsonParser().parse(r.body).getAsJsonObject();
        SdkEndpoints.Token token = SdkEndpoints.TOKENS.get(args.getAsJsonObject("header").get("X-KZ-Access-Token").getAsString());
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            return SdkEndpoints.unauthorized();
        }
        SiteEndpoints.Site site = SiteEndpoints.SITES.get(args.getAsJsonObject("data").get("site_id").getAsString());
        if (site == null || site.owner != token.userId) {
            return SdkEndpoints.error(404, 5, "site not found");
        }
        SiteEndpoints.publish(site);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("site_id", site.site_id);
        body.put("is_published", true);
        return Response.ok(body);
    }

    private static Response page(String title, String name) {
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title><script src=\"cordova.js\"></script></head><body id=\"" + name + "\"><h1>" + title
                + "</h1></body></html>");
    }
}
