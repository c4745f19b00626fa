/*
 * Stand-in for the forum server of the forum SDK (com.sohu.cybbs; part of the stub server, see
 * StubServer): the forum's pages (the topic list, filtered by tag_id; the publish page; a topic
 * with its replies), topics posted and replied to over HTTP, the picture upload (keeps the file,
 * answers its URL), each user's notices (a reply to a topic is a notice to its author, kept per
 * access token until the list is read) and the SDK's key check, which refuses every key. The forum
 * takes the host app's access tokens as they come.
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForumEndpoints {

    public static class Topic {
        public int id;
        public String title;
        public String tagId;
        public String author;
        public String imgUrl;
        public final List<String> replies = new ArrayList<>();
    }

    public static final Map<Integer, Topic> TOPICS = new LinkedHashMap<>();
    /** access token -> the topics replied to since the author last read the list */
    public static final Map<String, List<Topic>> NOTICES = new LinkedHashMap<>();
    public static final List<byte[]> PICTURES = new ArrayList<>();

    static void register(StubServer s) {
        TOPICS.clear();
        NOTICES.clear();
        PICTURES.clear();

        s.route("GET", "/", ForumEndpoints::quan);
        s.route("GET", "/post", r -> Response.page("发布", "<form method=\"post\" action=\"/topic\">"
                + "<input name=\"title\"><input type=\"hidden\" name=\"img_url\" id=\"img_url\">"
                + "<input type=\"hidden\" name=\"tag_id\" value=\"" + Response.escape(r.param("tag_id")) + "\"></form>"
                + "<script>window.BAPAGE={appendLoadingPreview:function(n){},"
                + "setImgUrl:function(u){document.getElementById('img_url').value=u;}};</script>"));
        s.route("POST", "/topic", ForumEndpoints::post);
        s.route("GET", "/topic/(\\d+)", ForumEndpoints::topic);
        s.route("POST", "/topic/(\\d+)/reply", ForumEndpoints::reply);
        s.route("GET", "/user/notice/count", r -> Response.ok("{\"count\":" + notices(r).size() + "}"));
        s.route("GET", "/user/notice", ForumEndpoints::readNotices);
        s.route("POST", "/upload/picture", ForumEndpoints::upload);
        s.route("GET", "/upload/picture/(\\d+)", r -> Integer.parseInt(r.match.group(1)) < PICTURES.size()
                ? new Response(200, "image/jpeg", PICTURES.get(Integer.parseInt(r.match.group(1)))) : null);
        s.route("GET", "/sdk/validate", r -> Response.ok("{\"valid\":false,\"message\":\"unknown app key\"}"));
    }

    private static Response quan(Request r) {
        StringBuilder list = new StringBuilder("<ul>");
        for (Topic t : TOPICS.values()) {
            if (r.param("tag_id") == null || r.param("tag_id").equals(t.tagId)) {
                list.append("<li><a href=\"/topic/").append(t.id).append("\">").append(Response.escape(t.title)).append("</a></li>");
            }
        }
        return Response.page("论坛", list.append("</ul>").toString());
    }

    private static Response post(Request r) {
        Topic t = new Topic();
        t.id = TOPICS.size() + 1;
        t.title = r.param("title");
        t.tagId = r.param("tag_id");
        t.author = r.param("access_token");
        t.imgUrl = r.param("img_url");
        TOPICS.put(t.id, t);
        return Response.ok("{\"topic_id\":" + t.id + "}");
    }

    private static Response topic(Request r) {
        Topic t = TOPICS.get(Integer.parseInt(r.match.group(1)));
        if (t == null) {
            return null;
        }
        StringBuilder body = new StringBuilder(t.imgUrl == null ? "" : "<img src=\"" + Response.escape(t.imgUrl) + "\">");
        for (String reply : t.replies) {
            body.append("<p>").append(Response.escape(reply)).append("</p>");
        }
        return Response.page(t.title, body.toString());
    }

    private static Response reply(Request r) {
        Topic t = TOPICS.get(Integer.parseInt(r.match.group(1)));
        if (t == null) {
            return null;
        }
        t.replies.add(r.param("content"));
        if (t.author != null) {
            NOTICES.computeIfAbsent(t.author, k -> new ArrayList<>()).add(t);
        }
        return Response.ok("{\"count\":" + t.replies.size() + "}");
    }

    private static List<Topic> notices(Request r) {
        List<Topic> list = NOTICES.get(String.valueOf(r.param("access_token")));
        return list == null ? new ArrayList<>() : list;
    }

    private static Response readNotices(Request r) {
        StringBuilder items = new StringBuilder();
        for (Topic t : notices(r)) {
            items.append(items.length() == 0 ? "" : ",").append("{\"topic_id\":\"").append(t.id)
                    .append("\",\"topic_title\":").append(StubServer.GSON.toJson(t.title)).append('}');
        }
        NOTICES.remove(String.valueOf(r.param("access_token")));
        return Response.ok("{\"items\":[" + items + "]}");
    }

    private static Response upload(Request r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return Response.json(400, "{\"error\":\"file required\"}");
        }
        PICTURES.add(file);
        return new Response(200, "text/plain; charset=utf-8",
                (StubServer.url() + "/upload/picture/" + (PICTURES.size() - 1)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
