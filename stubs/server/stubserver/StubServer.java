/*
 * Stand-in for the app's backend, which can't be had: one small in-memory HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the endpoints the built code calls. Tests start it
 * in-process on a free port of this machine, and so does the README's start command; each
 * start() points the app's one host setting (the system property HOST_PROPERTY) at it. The port
 * stays the same for a class loader (the app may keep the host in constants); each start() gives a
 * fresh set of endpoints and data, and stop() takes them away.
 * Each area of the app registers its endpoints in a class of its own (see start()).
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    /** The setting the app reads its server host from (scheme, host and port, no trailing slash). */
    public static final String HOST_PROPERTY = "app.server";

    public static final Gson GSON = new Gson();

    /** A handler answers null for a request that isn't its own, which the next match then takes. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Matcher match;
        public Map<String, String> headers = new HashMap<>();
        /** query, url-encoded form and multipart text fields together */
        public Map<String, String> params = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        public String body = "";

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** extra response headers (e.g. Location) */
        public final Map<String, String> headers = new HashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, Object body) {
            String text = body instanceof String ? (String) body : GSON.toJson(body);
            return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response ok(Object body) {
            return json(200, body);
        }

        public static Response html(String page) {
            return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        /** A plain page: the title as its title and heading, then the body's HTML. */
        public static Response page(String title, String body) {
            return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                    + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
        }

        public static Response png(BufferedImage image) throws IOException {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Response(200, "image/png", png.toByteArray());
        }

        /** The text as HTML text (or an attribute value). */
        public static String escape(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static HttpServer http;
    private static volatile StubServer current;
    private final List<Route> routes = new ArrayList<>();
    /** every request served, "METHOD path", for statistics and for tests */
    public final List<String> log = new ArrayList<>();

    /** Serves a fresh set of endpoints and data on this JVM's port of 127.0.0.1. */
    public static synchronized StubServer start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                StubServer server = current;
                if (server == null) {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                } else {
                    server.serve(exchange);
                }
            });
            // one thread per exchange, so a client that holds its connection open holds up no other
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        // each Robolectric sandbox loads this class anew, with a server of its own, while the
        // property is the JVM's: point it at this one on every start
        System.setProperty(HOST_PROPERTY, url());
        StubServer server = new StubServer();
        // each area of the app registers its endpoints here
        SdkEndpoints.register(server);
        ShopEndpoints.register(server);
        ArticleEndpoints.register(server);
        SiteEndpoints.register(server);
        ZhanEndpoints.register(server);
        ToolbarEndpoints.register(server);
        PublishEndpoints.register(server);
        WalletEndpoints.register(server);
        PageEndpoints.register(server);
        ForumEndpoints.register(server);
        current = server;
        return server;
    }

    public static String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (current == this) {
            current = null;
        }
    }

    /** Registers a handler for a method ("*" for any) and a path pattern matched whole. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            synchronized (log) {
                log.add(request.method + " " + request.path);
            }
            response = null;
            for (Route route : routes) {
                Matcher m = route.path.matcher(request.path);
                if ((route.method.equals("*") || route.method.equals(request.method)) && m.matches()) {
                    request.match = m;
                    synchronized (this) {
                        response = route.handler.handle(request);
                    }
                    if (response != null) {
                        break;
                    }
                }
            }
            if (response == null) {
                response = Response.json(404, "{\"error\":\"not_found\",\"message\":\"no such endpoint\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.json(500, "{\"error\":\"server_error\",\"message\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean noBody = response.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) {
                out.write(response.body);
            }
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getRawPath().replace("%20", " ").trim();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type");
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            r.body = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(r.body, r.params);
            }
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
