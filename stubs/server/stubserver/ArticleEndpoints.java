/*
 * Stand-in for the site server's article and forum API of the older manager (part of the stub
 * server, see StubServer): a site's article categories (at most 12, names of 2-5 letters or
 * digits), its posts (published, offline or drafts; listed by page; shown, written and edited with
 * their component JSON), and its forums (list, create, edit, delete, avatar upload, users by
 * role). Answers are {ret, msg, data}; each call must carry the access_token of the user who owns
 * the site (ZhanEndpoints' sites, SdkEndpoints' tokens). Forum users join through the site's web pages, not the
 * app: joinForum does what they would.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleEndpoints {

    static final int MAX_CATEGORIES = 12;
    static final String NAME_RULE = "[a-zA-Z0-9\\u4e00-\\u9fa5]{2,5}";
    static final int PUBLISHED = 1, DRAFT = 3, OFFLINE = 4;

    public static class Category {
        public String siteId;
        public String id;
        public String name;
    }

    public static class Post {
        public String siteId;
        public String id;
        public String categoryId;
        public String title;
        public int status;
        /** the components, each {eid, value: {...}} */
        public JsonArray content;
        public String publishTime = "";
        public String offlineTime = "";
        public String updateTime;
    }

    public static class Forum {
        public String siteId;
        public String id;
        public String title;
        public String imageUrl;
        public int openness;
        public long ctime;
        public long utime;
        /** users by role (member, applicant, banned) */
        public final Map<String, List<JsonObject>> users = new HashMap<>();
        public int topics;
    }

    public static final List<Category> CATEGORIES = new ArrayList<>();
    public static final Map<String, Post> POSTS = new LinkedHashMap<>();
    public static final Map<String, Forum> FORUMS = new LinkedHashMap<>();
    static final Map<String, byte[]> PICTURES = new HashMap<>();
    private static long nextId;

    static void register(StubServer s) {
        CATEGORIES.clear();
        POSTS.clear();
        FORUMS.clear();
        PICTURES.clear();
        nextId = 101;

        s.route("POST", "/mobile/get-category-list", ArticleEndpoints::categories);
        s.route("POST", "/mobile/category-new", ArticleEndpoints::newCategory);
        s.route("POST", "/mobile/category-update", ArticleEndpoints::renameCategory);
        s.route("POST", "/mobile/category-del", ArticleEndpoints::deleteCategory);
        s.route("POST", "/mobile/get-posts-list", r -> posts(r, PUBLISHED));
        s.route("POST", "/mobile/get-posts-offline-list", r -> posts(r, OFFLINE));
        s.route("POST", "/mobile/get-posts-draft-list", r -> posts(r, DRAFT));
        s.route("POST", "/mobile/post-offline", ArticleEndpoints::offlinePost);
        s.route("POST", "/mobile/post-delete", ArticleEndpoints::deletePost);
        s.route("POST", "/mobile/post-show", ArticleEndpoints::showPost);
        s.route("POST", "/mobile/post-new", r -> savePost(r, null));
        s.route("POST", "/mobile/post-edit", r -> savePost(r, POSTS.get(r.param("post_id"))));

        s.route("GET", "/mbbs/ajax-forum-list", ArticleEndpoints::forums);
        s.route("POST", "/mbbs/ajax-create-forum", r -> saveForum(r, new Forum()));
        s.route("POST", "/mbbs/ajax-edit-forum", r -> saveForum(r, FORUMS.get(r.param("forum_id"))));
        s.route("POST", "/mbbs/ajax-del-forum", ArticleEndpoints::deleteForum);
        s.route("POST", "/mbbs/ajax-upload-pic", ArticleEndpoints::uploadPicture);
        s.route("GET", "/mbbs/pic/(\\w+)\\.jpg", r -> PICTURES.containsKey(r.match.group(1))
                ? new Response(200, "image/jpeg", PICTURES.get(r.match.group(1))) : Response.json(404, "{}"));
        s.route("GET", "/mbbs/ajax-user-list", ArticleEndpoints::users);
    }

    /** What a visitor of the site does: asks to join a forum (members-only and private ones need approval). */
    public static synchronized void joinForum(String forumId, String nickname, String reason) {
        Forum forum = FORUMS.get(forumId);
        JsonObject user = new JsonObject();
        user.addProperty("_id", String.valueOf(nextId++));
        user.addProperty("nickname", nickname);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("large", "");
        user.add("avatar", avatar);
        JsonObject procedure = new JsonObject();
        procedure.addProperty("reason", reason);
        user.add("procedure", procedure);
        String role = forum.openness == 100 ? "member" : "applicant";
        forum.users.computeIfAbsent(role, k -> new ArrayList<>()).add(user);
    }

    /** Whether the request's access_token is of a user who owns the site. */
    private static boolean allowed(Request r, String siteId) {
        SdkEndpoints.User user = ZhanEndpoints.userOf(r);
        ZhanEndpoints.Site site;
        try {
            site = ZhanEndpoints.SITES.get(Long.parseLong(siteId));
        } catch (RuntimeException e) {
            return false;
        }
        return user != null && site != null && site.userId == user.id;
    }

    private static Response refused() {
        return answer(1, "未登录或无权管理该站点", null);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Response answer(int ret, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ret", ret);
        body.put("msg", msg);
        body.put("data", data);
        return Response.ok(body);
    }

    private static Category category(String siteId, String id) {
        for (Category c : CATEGORIES) {
            if (c.id.equals(id) && (siteId == null || c.siteId.equals(siteId))) {
                return c;
            }
        }
        return null;
    }

    private static int count(String siteId, String categoryId, int status) {
        int n = 0;
        for (Post p : POSTS.values()) {
            if (p.siteId.equals(siteId) && p.status == status && (categoryId == null || categoryId.equals(p.categoryId))) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> categoryJson(Category c) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("category_id", c.id);
        json.put("category_name", c.name);
        json.put("n_published", count(c.siteId, c.id, PUBLISHED));
        return json;
    }

    private static String nameError(String siteId, String name, Category self) {
        if (name == null || !name.matches(NAME_RULE)) {
            return "栏目名称为2-5个汉字、字母或数字";
        }
        for (Category c : CATEGORIES) {
            if (c != self && c.siteId.equals(siteId) && c.name.equals(name)) {
                return "栏目名称已存在";
            }
        }
        return null;
    }

    private static Response categories(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        String siteId = r.param("site_id");
        List<Object> list = new ArrayList<>();
        for (Category c : CATEGORIES) {
            if (c.siteId.equals(siteId)) {
                list.add(categoryJson(c));
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("category_list", list);
        data.put("n_offline_total", count(siteId, null, OFFLINE));
        data.put("n_drafts_total", count(siteId, null, DRAFT));
        return answer(0, "", data);
    }

    private static Response newCategory(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        String siteId = r.param("site_id");
        int n = 0;
        for (Category c : CATEGORIES) {
            n += c.siteId.equals(siteId) ? 1 : 0;
        }
        String error = n >= MAX_CATEGORIES ? "栏目数量已达上限" : nameError(siteId, r.param("name"), null);
        if (error != null) {
            return answer(1, error, null);
        }
        Category c = new Category();
        c.siteId = siteId;
        c.id = String.valueOf(nextId++);
        c.name = r.param("name");
        CATEGORIES.add(0, c);
        return answer(0, "", categoryJson(c));
    }

    private static Response renameCategory(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        Category c = category(r.param("site_id"), r.param("post_category_id"));
        String error = c == null ? "栏目不存在" : nameError(c.siteId, r.param("name"), c);
        if (error != null) {
            return answer(1, error, null);
        }
        c.name = r.param("name");
        return answer(0, "", null);
    }

    /** A category that still holds posts (of any status) is not deleted. */
    private static Response deleteCategory(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        Category c = category(r.param("site_id"), r.param("post_category_id"));
        if (c == null) {
            return answer(1, "栏目不存在", null);
        }
        for (Post p : POSTS.values()) {
            if (c.id.equals(p.categoryId)) {
                return answer(1, "栏目下还有文章，不能删除", null);
            }
        }
        CATEGORIES.remove(c);
        return answer(0, "", null);
    }

    private static String text(JsonObject value, String key) {
        JsonElement e = value.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Pages count from 1 (0 reads as the first page too). */
    private static Response posts(Request r, int status) {
        String categoryId = r.param("category_id");
        Category c = categoryId == null ? null : category(null, categoryId);
        String siteId = c != null ? c.siteId : r.param("site_id");
        if (!allowed(r, siteId)) {
            return refused();
        }
        List<Object> list = new ArrayList<>();
        for (Post p : POSTS.values()) {
            if (p.siteId.equals(siteId) && p.status == status && (c == null || c.id.equals(p.categoryId))) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("post_id", p.id);
                json.put("post_title", p.title);
                String brief = "", pic = "";
                for (JsonElement e : p.content) {
                    JsonObject value = e.getAsJsonObject().getAsJsonObject("value");
                    int eid = e.getAsJsonObject().get("eid").getAsInt();
                    if (eid == 18 && pic.isEmpty()) {
                        pic = text(value, "image");
                    } else if (eid != 18 && brief.isEmpty()) {
                        brief = text(value, "richtext");
                    }
                }
                json.put("post_brief", brief);
                json.put("post_pic_url", pic);
                json.put("post_publish_time", p.publishTime);
                json.put("post_offline_time", p.offlineTime);
                json.put("update_time", p.updateTime);
                list.add(0, json);
            }
        }
        int perpage = Integer.parseInt(r.param("perpage"));
        int from = Math.max(Integer.parseInt(r.param("page")) - 1, 0) * perpage;
        Map<String, Object> data = new HashMap<>();
        data.put("post_list", list.subList(Math.min(from, list.size()), Math.min(from + perpage, list.size())));
        return answer(0, "", data);
    }

    private static Response offlinePost(Request r) {
        Post p = POSTS.get(r.param("post_id"));
        if (p != null && !allowed(r, p.siteId)) {
            return refused();
        }
        if (p == null || p.status != PUBLISHED) {
            return answer(1, "文章不存在或未发布", null);
        }
        p.status = OFFLINE;
        p.offlineTime = now();
        return answer(0, "", null);
    }

    private static Response deletePost(Request r) {
        Post p = POSTS.get(r.param("post_id"));
        if (p != null && !allowed(r, p.siteId)) {
            return refused();
        }
        if (p == null) {
            return answer(1, "文章不存在", null);
        }
        POSTS.remove(p.id);
        return answer(0, "", null);
    }

    private static Response showPost(Request r) {
        Post p = POSTS.get(r.param("post_id"));
        if (p != null && !allowed(r, p.siteId)) {
            return refused();
        }
        if (p == null) {
            return answer(1, "文章不存在", null);
        }
        JsonObject info = new JsonObject();
        info.addProperty("post_title", p.title);
        info.addProperty("post_site_name", p.siteId);
        Category c = category(null, p.categoryId);
        info.addProperty("post_category_name", c == null ? "" : c.name);
        JsonArray content = new JsonArray();
        for (JsonElement e : p.content) {
            JsonObject component = e.getAsJsonObject().deepCopy();
            component.addProperty("deletable", "1");
            content.add(component);
        }
        JsonArray wrapped = new JsonArray();
        wrapped.add(content);
        info.add("content", wrapped);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ret", 0);
        body.put("msg", "");
        body.put("post_info", info);
        return Response.ok(StubServer.GSON.toJson(body));
    }

    /**
     * content is [[{eid, value}, ...]]. A new post needs a category of its site; is_published 1
     * publishes it, 3 keeps it as a draft. An edit keeps the post's category and status.
     */
    private static Response savePost(Request r, Post p) {
        boolean created = p == null;
        if (!allowed(r, created ? r.param("site_id") : p.siteId)) {
            return refused();
        }
        if (created && r.param("post_id") != null) {
            return answer(1, "文章不存在", null);
        }
        JsonArray content;
        try {
            content = JsonParser.parseString(r.param("content")).getAsJsonArray().get(0).getAsJsonArray();
        } catch (RuntimeException e) {
            return answer(1, "文章内容有误", null);
        }
        String title = r.param("post_title");
        if (title == null || title.trim().isEmpty() || content.size() == 0) {
            return answer(1, "文章标题或内容为空", null);
        }
        if (created) {
            Category c = category(r.param("site_id"), r.param("category_id"));
            if (c == null) {
                return answer(1, "栏目不存在", null);
            }
            p = new Post();
            p.id = String.valueOf(nextId++);
            p.siteId = c.siteId;
            p.categoryId = c.id;
            p.status = "3".equals(r.param("is_published")) ? DRAFT : PUBLISHED;
            if (p.status == PUBLISHED) {
                p.publishTime = now();
            }
            POSTS.put(p.id, p);
        }
        p.title = title;
        p.content = content;
        p.updateTime = now();
        return answer(0, "", null);
    }

    private static Response forums(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        List<Object> list = new ArrayList<>();
        for (Forum f : FORUMS.values()) {
            if (f.siteId.equals(r.param("site_id"))) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("_id", f.id);
                json.put("title", f.title);
                json.put("confs", "{\"openness\":" + f.openness + "}");
                Map<String, Object> count = new LinkedHashMap<>();
                count.put("topics", f.topics);
                count.put("users_subscribed", f.users.getOrDefault("member", new ArrayList<>()).size());
                json.put("count", count);
                json.put("ctime", String.valueOf(f.ctime));
                json.put("updated_time", String.valueOf(f.utime));
                json.put("image_url", f.imageUrl);
                list.add(json);
            }
        }
        return answer(0, "", list);
    }

    private static Response saveForum(Request r, Forum f) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        if (f == null || (f.siteId != null && !f.siteId.equals(r.param("site_id")))) {
            return answer(1, "论坛不存在", null);
        }
        String name = r.param("name");
        int openness;
        try {
            openness = Integer.parseInt(r.param("openness"));
        } catch (RuntimeException e) {
            openness = 0;
        }
        if (name == null || name.trim().isEmpty() || (openness != 100 && openness != 200 && openness != 300)) {
            return answer(1, "论坛名称或类型有误", null);
        }
        if (f.id == null) {
            f.id = String.valueOf(nextId++);
            f.siteId = r.param("site_id");
            f.ctime = System.currentTimeMillis();
            FORUMS.put(f.id, f);
        }
        f.title = name;
        f.imageUrl = r.param("avatar");
        f.openness = openness;
        f.utime = System.currentTimeMillis();
        Map<String, Object> data = new HashMap<>();
        data.put("forum_id", f.id);
        return answer(0, "", data);
    }

    private static Response deleteForum(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        Forum f = FORUMS.get(r.param("forum_id"));
        if (f == null || !f.siteId.equals(r.param("site_id"))) {
            return answer(1, "论坛不存在", null);
        }
        FORUMS.remove(f.id);
        return answer(0, "", null);
    }

    private static Response uploadPicture(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        byte[] picture = r.files.get("apic");
        if (picture == null || picture.length == 0) {
            return answer(1, "没有图片", null);
        }
        String id = String.valueOf(nextId++);
        PICTURES.put(id, picture);
        Map<String, Object> data = new HashMap<>();
        data.put("image_url", StubServer.url() + "/mbbs/pic/" + id + ".jpg");
        return answer(0, "", data);
    }

    private static Response users(Request r) {
        if (!allowed(r, r.param("site_id"))) {
            return refused();
        }
        Forum f = FORUMS.get(r.param("forum_id"));
        if (f == null || !f.siteId.equals(r.param("site_id"))) {
            return answer(1, "论坛不存在", null);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("users", f.users.getOrDefault(r.param("role"), new ArrayList<>()));
        return answer(0, "", data);
    }
}
