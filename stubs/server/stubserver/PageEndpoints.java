/*
 * Stand-in for the backend's page editing (part of the stub server, see StubServer): publishing a
 * page, a page's settings (header and navigation shown), the page-edit view the editor opens after
 * the web login (ToolbarEndpoints' /open/login), the widgets of each page (kept in memory: a
 * template page starts with a title, a picture and a button, and the editor script saves each
 * edited widget back), and the style pickers the button editor opens (/ui/...). The pages
 * themselves belong to the sites of SiteEndpoints.
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageEndpoints {

    /** page id -> its widgets (each a map: eid, name, _data_id, value) */
    public static final Map<String, List<Map<String, Object>>> WIDGETS = new LinkedHashMap<>();

    static void register(StubServer s) {
        WIDGETS.clear();
        s.route("PUT", "/mobile-v2/pages/(\\w+)/publish", r -> ownedPage(r, page -> {
            page.put("publish_time", System.currentTimeMillis() / 1000);
            page.put("nonce", r.param("nonce"));
            return Response.ok(new LinkedHashMap<>());
        }));
        s.route("PUT", "/mobile-v2/pages/(\\w+)/settings", r -> ownedPage(r, page -> {
            page.put("use_header", Boolean.parseBoolean(r.param("use_header")));
            page.put("use_nav", Boolean.parseBoolean(r.param("use_nav")));
            return Response.ok(new LinkedHashMap<>());
        }));
        s.route("GET", "/mobile/page-edit", PageEndpoints::editView);
        s.route("POST", "/mobile/page-edit/widget", PageEndpoints::saveWidget);
        s.route("GET", "/ui/widget-(button-style|link-style|icon-select)", PageEndpoints::stylePicker);
    }

    interface PageHandler {
        Response handle(Map<String, Object> page) throws Exception;
    }

    /** The page with this id and the site it belongs to, or null. */
    static Object[] find(String pageId) {
        for (Map.Entry<String, List<Map<String, Object>>> site : SiteEndpoints.PAGES.entrySet()) {
            for (Map<String, Object> page : site.getValue()) {
                if (pageId.equals(page.get("page_id"))) {
                    return new Object[]{SiteEndpoints.SITES.get(site.getKey()), page};
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Response ownedPage(Request r, PageHandler handler) throws Exception {
        SdkEndpoints.User user = SdkEndpoints.userOf(r);
        if (user == null) {
            return SdkEndpoints.unauthorized();
        }
        Object[] found = find(r.match.group(1));
        if (found == null || found[0] == null || ((SiteEndpoints.Site) found[0]).owner != user.id) {
            return SdkEndpoints.error(404, 5, "page not found");
        }
        return handler.handle((Map<String, Object>) found[1]);
    }

    /** The widgets of a page; a template page starts with its title, a picture and a button. */
    static List<Map<String, Object>> widgets(String pageId, Object title) {
        List<Map<String, Object>> list = WIDGETS.get(pageId);
        if (list == null) {
            list = new ArrayList<>();
            Map<String, Object> text = new LinkedHashMap<>();
            text.put("richtext", "<h1>" + title + "</h1>");
            list.add(widget(list, "text", text));
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("image", StubServer.url() + "/images/template1");
            pic.put("showLink", false);
            list.add(widget(list, "pic", pic));
            Map<String, Object> button = new LinkedHashMap<>();
            button.put("text", "联系我们");
            button.put("linkResType", 3);
            list.add(widget(list, "button", button));
            WIDGETS.put(pageId, list);
        }
        return list;
    }

    static Map<String, Object> widget(List<Map<String, Object>> list, String name, Object value) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("eid", list.size() + 1);
        w.put("name", name);
        w.put("_data_id", String.valueOf(list.size() + 1));
        w.put("value", value);
        return w;
    }

    /** The signed-in browser's user (the cookie /open/login set), or null. */
    static Long browserUser(Request r) {
        String cookie = r.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";\\s*")) {
                if (part.startsWith("uid=")) {
                    return Long.parseLong(part.substring(4));
                }
            }
        }
        return null;
    }

    /** The page as the editor shows it: each widget a block the editor script can pick. */
    @SuppressWarnings("unchecked")
    private static Response editView(Request r) {
        Object[] found = r.param("page_id") == null ? null : find(r.param("page_id"));
        Long user = browserUser(r);
        if (found == null || user == null || ((SiteEndpoints.Site) found[0]).owner != user) {
            return new Response(403, "text/html; charset=utf-8",
                    "<html><body><p>没有权限编辑此页面</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        Map<String, Object> page = (Map<String, Object>) found[1];
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + page.get("page_title") + "</title></head><body data-page-id=\"" + page.get("page_id") + "\">");
        if (!Boolean.FALSE.equals(page.get("use_header"))) {
            html.append("<header>").append(((SiteEndpoints.Site) found[0]).site_name).append("</header>");
        }
        for (Map<String, Object> w : widgets((String) page.get("page_id"), page.get("page_title"))) {
            html.append("<div class=\"widget\" data-widget='")
                    .append(StubServer.GSON.toJson(w).replace("'", "&#39;")).append("'>")
                    .append(w.get("name")).append("</div>");
        }
        return Response.html(html.append("</body></html>").toString());
    }

    /** An edited widget, as the editor script sends it back: it replaces the one with its eid. */
    @SuppressWarnings("unchecked")
    private static Response saveWidget(Request r) {
        Object[] found = r.param("page_id") == null ? null : find(r.param("page_id"));
        Long user = browserUser(r);
        if (found == null || user == null || ((SiteEndpoints.Site) found[0]).owner != user) {
            return SdkEndpoints.error(403, 4, "not your page");
        }
        Map<String, Object> edited = StubServer.GSON.fromJson(r.body, Map.class);
        Map<String, Object> page = (Map<String, Object>) found[1];
        List<Map<String, Object>> list = widgets((String) page.get("page_id"), page.get("page_title"));
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).get("eid")).equals(String.valueOf(edited.get("eid")).replace(".0", ""))) {
                edited.put("eid", list.get(i).get("eid"));
                list.set(i, edited);
                return Response.ok(edited);
            }
        }
        return SdkEndpoints.error(404, 5, "widget not found");
    }

    /** A style picker: it shows the value it was given and hands it back from get_value(). */
    private static Response stylePicker(Request r) {
        String kind = r.match.group(1).replace("-", "_");
        String value = r.param("value") == null ? "null" : r.param("value");
        String json = kind.equals("icon_select") ? StubServer.GSON.toJson(value) : value;
        return Response.html("<html><body><script>var SOHUZ={widget:{}};var v=" + json + ";SOHUZ.widget."
                + kind + "={get_value:function(){return v;},set_value:function(n){v=n;}};</script>"
                + "<p>" + kind + "</p></body></html>");
    }
}
