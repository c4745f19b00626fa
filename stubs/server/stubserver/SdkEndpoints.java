/*
 * Stand-in for the backend's sign-in and account endpoints (part of the stub server, see
 * StubServer): OAuth tokens (password, client_credentials and refresh_token grants), SMS
 * verification codes, registration, reading an account and binding a phone to it. The users and
 * tokens live in memory; the other areas' endpoints find the user of a request with userOf().
 */
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SdkEndpoints {

    /** Seconds an access token lives. The app counts a token as one day old on arrival. */
    static final long TOKEN_LIFETIME = 30 * 24 * 3600;

    public static class User {
        public long id;
        public String email;
        public String password;
        public String phone;
        public int sPic;
        public long regTime;
        public boolean siteExceed;
    }

    public static class Token {
        public String access;
        public String refresh;
        public String scope;
        /** 0 for a guest (client_credentials) token */
        public long userId;
        /** milliseconds; the token is refused from then on */
        public long expiresAt;
    }

    public static final Map<Long, User> USERS = new LinkedHashMap<>();
    /** by access token */
    public static final Map<String, Token> TOKENS = new HashMap<>();
    /** the last SMS code sent to each phone, as the user would read it */
    public static final Map<String, String> VCODES = new HashMap<>();
    /** form token handed out with a code -> {phone, code}; used once */
    static final Map<String, String[]> FORMS = new HashMap<>();

    private static final Random RANDOM = new Random();
    private static long nextUserId;

    static void register(StubServer s) {
        USERS.clear();
        TOKENS.clear();
        VCODES.clear();
        FORMS.clear();
        nextUserId = 10001;

        s.route("POST", "/oauth/token", SdkEndpoints::token);
        s.route("POST", "/mobile-v2/phone-vcodes/?", SdkEndpoints::sendCode);
        s.route("POST", "/mobile-v2/users/?", SdkEndpoints::registerUser);
        s.route("GET", "/mobile-v2/users/(\\d+)", SdkEndpoints::getUser);
        s.route("PUT", "/mobile-v2/users/(\\d+)", SdkEndpoints::bindPhone);
    }

    /** The valid token the request carries in X-KZ-Access-Token, or null. */
    public static Token tokenOf(Request r) {
        Token token = TOKENS.get(r.header("X-KZ-Access-Token"));
        return token != null && token.expiresAt > System.currentTimeMillis() ? token : null;
    }

    /** The user whose valid token the request carries, or null (no token, a bad one, a guest's). */
    public static User userOf(Request r) {
        Token token = tokenOf(r);
        return token == null ? null : USERS.get(token.userId);
    }

    public static Response unauthorized() {
        return error(401, 1, "access token missing, invalid or expired");
    }

    /** The error body the SDK's ApiError reads. */
    public static Response error(int status, int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return Response.json(status, body);
    }

    private static Response oauthError(int status, String error, String description) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("error_description", description);
        return Response.json(status, body);
    }

    private static Response token(Request r) {
        String basic = r.header("Authorization");
        // Any Basic credentials that decode to text with a colon pass this check, and the client
        // id and secret are never compared with registered values, whereas an OAuth 2.0 token
        // endpoint must authenticate the client before it issues a token.
        if (basic == null || !basic.startsWith("Basic ")
                || !new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).contains(":")) {
            return oauthError(401, "invalid_client", "client authentication failed");
        }
        String grant = String.valueOf(r.param("grant_type"));
        switch (grant) {
            case "password": {
                for (User user : USERS.values()) {
                    String name = r.param("username");
                    if ((user.email.equals(name) || user.phone.equals(name)) && user.password.equals(r.param("password"))) {
                        return Response.ok(issue(user.id, r.param("scope"), UUID.randomUUID().toString()));
                    }
                }
                return oauthError(400, "invalid_grant", "wrong username or password");
            }
            case "client_credentials":
                return Response.ok(issue(0, r.param("scope"), null));
            case "refresh_token": {
                String refresh = r.param("refresh_token");
                for (Token old : TOKENS.values().toArray(new Token[0])) {
                    if (old.refresh != null && old.refresh.equals(refresh)) {
                        TOKENS.remove(old.access);
                        return Response.ok(issue(old.userId, old.scope, refresh));
                    }
                }
                return oauthError(400, "invalid_grant", "unknown refresh token");
            }
            default:
                return oauthError(400, "unsupported_grant_type", "grant type " + grant + " is not supported");
        }
    }

    private static Map<String, Object> issue(long userId, String scope, String refresh) {
        Token token = new Token();
        token.access = UUID.randomUUID().toString();
        token.refresh = refresh;
        token.scope = scope;
        token.userId = userId;
        token.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME * 1000;
        TOKENS.put(token.access, token);

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token_type", "bearer");
        body.put("access_token", token.access);
        body.put("expires_in", TOKEN_LIFETIME);
        body.put("refresh_token", refresh);
        body.put("scope", scope);
        body.put("user_id", userId);
        return body;
    }

    private static Response sendCode(Request r) {
        if (tokenOf(r) == null) {
            return unauthorized();
        }
        String phone = r.param("phone");
        if (!validPhone(phone)) {
            return error(400, 4, "invalid phone number");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String form = UUID.randomUUID().toString();
        VCODES.put(phone, code);
        FORMS.put(form, new String[]{phone, code});
        // The code only goes to standard output and into VCODES and FORMS; no SMS is ever sent,
        // unlike the backend's endpoint, which delivers the code to the phone.
        System.out.println("[stub server] SMS to " + phone + ": verification code " + code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("form_token", form);
        return Response.ok(body);
    }

    private static Response registerUser(Request r) {
        if (tokenOf(r) == null) {
            return unauthorized();
        }
        String email = r.param("email");
        String phone = r.param("phone");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(400, 3, "invalid email");
        }
        if (!validPhone(phone)) {
            return error(400, 4, "invalid phone number");
        }
        for (User user : USERS.values()) {
            if (user.phone.equals(phone)) {
                return error(400, 5, "phone already registered");
            }
        }
        String[] form = FORMS.get(r.param("form_token"));
        if (form == null || !form[0].equals(phone)) {
            return error(400, 6, "verification code expired");
        }
        if (!form[1].equals(r.param("phone_vcode"))) {
            return error(400, 7, "wrong verification code");
        }
        for (User user : USERS.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return error(400, 8, "email already registered");
            }
        }
        FORMS.remove(r.param("form_token"));
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = r.param("password");
        user.phone = phone;
        user.regTime = System.currentTimeMillis() / 1000;
        USERS.put(user.id, user);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_id", String.valueOf(user.id));
        return Response.ok(body);
    }

    private static Response getUser(Request r) {
        if (tokenOf(r) == null) {
            return unauthorized();
        }
        User user = USERS.get(Long.parseLong(r.match.group(1)));
        if (user == null) {
            return error(404, 1, "no such user");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_id", user.id);
        body.put("email", user.email);
        body.put("phone", user.phone);
        body.put("s_pic", user.sPic);
        body.put("reg_time", user.regTime);
        body.put("site_exceed", user.siteExceed);
        return Response.ok(body);
    }

    /** Binds another phone to the account; codes as the site builder's phone screen reads them. */
    private static Response bindPhone(Request r) {
        User user = userOf(r);
        if (user == null) {
            return unauthorized();
        }
        if (user.id != Long.parseLong(r.match.group(1))) {
            return error(403, 1, "not your account");
        }
        String phone = r.param("phone");
        boolean taken = false;
        for (User other : USERS.values()) {
            taken |= other != user && other.phone.equals(phone);
        }
        if (!validPhone(phone) || taken) {
            return error(400, 6, "invalid or already registered phone number");
        }
        String[] form = FORMS.get(r.param("form_token"));
        if (form == null || !form[0].equals(phone)) {
            return error(400, 7, "verification code expired");
        }
        if (!form[1].equals(r.param("phone_vcode"))) {
            return error(400, 8, "wrong verification code");
        }
        FORMS.remove(r.param("form_token"));
        user.phone = phone;
        return Response.ok(new LinkedHashMap<String, Object>());
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
