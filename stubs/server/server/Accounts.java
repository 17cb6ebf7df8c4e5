/*
 * Routes sign-in and account requests to handlers that read and change the JSON of StandInServer
 * (s.data, its tables and s.smsCodes), failing with a Fail that carries a status code. sendCode
 * stores a 4-digit code per normalized phone and refuses another with 429 while an unused one is
 * unexpired. checkCode must then find the code matching and unexpired, and marks it used, before
 * smsLogin or a coded phone change in updateUser goes on. Each login path ends in session, which
 * maps a new token to the user's objectId under tokens and returns the user without a password.
 * refreshToken and logout drop the caller's token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.StandInServer.Style;

import static server.StandInServer.iso;

/**
 * Start and sign-in endpoints: update check, dictionary, SMS codes, the logins and
 * tokens, the user, installations, access logs, settings, notices, badges, plain web pages, and
 * the carrier's membership check (web_url_hamifans), which answers "not a member".
 */
final class Accounts {
    private Accounts() {}

    static void register(StandInServer s) {
        s.route("GET", "repositories/getNew", r -> latestVersion(s, r));
        s.route("GET", "dictionaries", r -> dictionary(s, r));
        s.route("POST", "verifiedCode/sendSMSForLogin", r -> sendSmsForLogin(s, r));
        s.route("POST", "verifiedCode/sendVerifiedCode", r -> sendVerifiedCode(s, r));
        s.route("POST", "users/smsLogin", r -> smsLogin(s, r));
        s.route("POST", "users/login", r -> login(s, r));
        s.route("POST", "users/guest", r -> guest(s, r));
        s.route("GET", "users/getMe", r -> publicUser(r.user()));
        s.route("POST", "users/getRefreshToken", r -> refreshToken(s, r));
        s.route("POST", "users/tokenLogin", r -> tokenLogin(s, r));
        s.route("POST", "users/logout", r -> logout(s, r));
        s.route("PATCH", "users/:user", r -> updateUser(s, r));
        s.route("POST", "installations", r -> install(s, r));
        s.route("DELETE", "installations/:installation", r -> uninstall(s, r));
        s.route("POST", "userAccessLogs", r -> accessLog(s, r));
        s.route("POST", "userLocations", r -> userLocation(s, r));
        s.route("POST", "systemSettings/:key", r -> setting(s, r));
        s.route("GET", "systemSettings/:key", r -> setting(s, r));
        s.route("POST", "systemNotices", r -> notices(s, r));
        s.route("GET", "badges/me", Style.BOTH, r -> badges(r.user()));
        s.route("POST", "badges/checking/me", Style.BOTH, r -> checkBadge(r));
        s.route("GET", "pages/:name", r -> page(s, r));
        s.route("GET", "hamifans/auth", r -> hamiAuth());
        s.route("POST", "hamifans/auth", r -> hamiAuth());
    }

    // ---- update check and dictionary ----

    /** A newer build than the caller's versionCode is offered; the app forces it below atLeastVersion*. */
    static Object latestVersion(StandInServer s, Req r) throws Fail {
        JsonObject latest = s.data.getAsJsonObject("repository");
        if (r.num("versionCode", 0) >= latest.get("versionCode").getAsInt()) {
            throw new Fail(404, "目前已是最新版本");
        }
        return latest;
    }

    /** The whole dictionary, unless the caller's cached version is the current one. */
    static Object dictionary(StandInServer s, Req r) throws Fail {
        JsonArray entries = s.data.getAsJsonArray("dictionary");
        String version = "";
        for (JsonElement e : entries) {
            if (e.getAsJsonObject().get("key").getAsString().equals("_norladex_delivery_dictionary_version")) {
                version = e.getAsJsonObject().get("value").getAsString();
            }
        }
        if (version.equals(r.str("version"))) throw new Fail(304, "字典已是最新版本");
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            // web pages of the dictionary are served by this server
            entry.addProperty("value", entry.get("value").getAsString().replace("{base}", s.baseUrl()));
            out.add(entry);
        }
        return out;
    }

    // ---- SMS codes ----

    static String normalizePhone(String phone) {
        return phone == null ? "" : phone.replaceAll("[\\s\\-]", "");
    }

    private static String phoneOf(Req r) throws Fail {
        String phone = normalizePhone(r.str("phone"));
        if (!phone.matches("09\\d{8}")) throw new Fail(400, "手機號碼格式錯誤");
        return phone;
    }

    /** Sends a new 4-digit code; while the last one is still valid, refuses and names its expiry. */
    private static long sendCode(StandInServer s, String phone) throws Fail {
        long now = System.currentTimeMillis();
        JsonObject last = s.smsCodes.get(phone);
        if (last != null && !last.get("used").getAsBoolean() && last.get("expiresAt").getAsLong() > now) {
            JsonObject data = new JsonObject();
            data.addProperty("smsExpiredAt", iso(last.get("expiresAt").getAsLong()));
            throw new Fail(429, "驗證碼已發送，請於時限內輸入", data);
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("code", StandInServer.digits(4));
        sent.addProperty("expiresAt", now + s.data.get("smsCodeSeconds").getAsLong() * 1000);
        sent.addProperty("used", false);
        s.smsCodes.put(phone, sent);
        return sent.get("expiresAt").getAsLong();
    }

    /** Checks and uses up the code sent to this phone. */
    private static void checkCode(StandInServer s, String phone, String code) throws Fail {
        JsonObject sent = s.smsCodes.get(phone);
        if (sent == null || sent.get("used").getAsBoolean() || !sent.get("code").getAsString().equals(code)) {
            throw new Fail(400, "驗證碼錯誤，請重新輸入");
        }
        if (sent.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            throw new Fail(400, "驗證碼已過期，請重新發送");
        }
        sent.addProperty("used", true);
    }

    static Object sendSmsForLogin(StandInServer s, Req r) throws Fail {
        String phone = phoneOf(r);
        long expires = sendCode(s, phone);
        JsonObject user = byPhone(s, phone);
        JsonObject out = new JsonObject();
        out.addProperty("userPhone", phone);
        // the app reads isVerified as "this phone already has a verified account"
        out.addProperty("isVerified", user != null && user.get("isPhoneVerified").getAsBoolean());
        out.addProperty("smsExpiredAt", iso(expires));
        return out;
    }

    /** A code to verify a signed-in user's phone; a phone of another account is refused. */
    static Object sendVerifiedCode(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        String phone = phoneOf(r);
        JsonObject owner = byPhone(s, phone);
        if (owner != null && owner != user) throw new Fail(409, "此手機號碼已被註冊");
        long expires = sendCode(s, phone);
        JsonObject out = new JsonObject();
        out.addProperty("userPhone", phone);
        out.addProperty("smsExpiredAt", iso(expires));
        return out;
    }

    // ---- logins and tokens ----

    static Object smsLogin(StandInServer s, Req r) throws Fail {
        String phone = phoneOf(r);
        checkCode(s, phone, r.str("code"));
        JsonObject user = byPhone(s, phone);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(s, phone, "");
            user.addProperty("phone", phone);
        }
        user.addProperty("isPhoneVerified", true);
        return session(s, user, isNew);
    }

    static Object login(StandInServer s, Req r) throws Fail {
        for (JsonElement e : s.table("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(r.str("username")) && user.has("password")
                    && user.get("password").getAsString().equals(r.str("password"))) {
                return session(s, user, false);
            }
        }
        throw new Fail(401, "帳號或密碼錯誤");
    }

    static Object guest(StandInServer s, Req r) {
        JsonObject user = newUser(s, "guest_" + StandInServer.digits(8), r.str("fullname"));
        user.addProperty("isGuest", true);
        return session(s, user, true);
    }

    /** Exchanges a still-known token (an old short one included) for a new one. */
    static Object refreshToken(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        s.data.getAsJsonObject("tokens").remove(r.token);
        return session(s, user, false);
    }

    /** Sign-in with the token of the community app's saved login. */
    static Object tokenLogin(StandInServer s, Req r) throws Fail {
        JsonElement id = s.data.getAsJsonObject("tokens").get(r.str("token"));
        if (id == null) throw new Fail(401, "登入已逾時，請重新登入");
        return session(s, s.find("users", id.getAsString()), false);
    }

    static Object logout(StandInServer s, Req r) throws Fail {
        r.user();
        s.data.getAsJsonObject("tokens").remove(r.token);
        return new JsonObject();
    }

    static Object updateUser(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        if (!user.get("objectId").getAsString().equals(r.path.get("user"))) throw new Fail(403, "無權限修改此使用者");
        if (r.params.has("email") && !r.str("email").isEmpty()
                && !r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "電子郵件格式錯誤");
        }
        if (r.params.has("username") && !r.str("username").equals(user.get("username").getAsString())) {
            for (JsonElement e : s.table("users")) {
                if (e.getAsJsonObject().get("username").getAsString().equals(r.str("username"))) {
                    throw new Fail(409, "此帳號已被使用");
                }
            }
        }
        if (r.params.has("password")) {
            if (user.has("password") && !user.get("password").getAsString().equals(r.str("passwordOld"))) {
                throw new Fail(400, "舊密碼錯誤");
            }
            user.addProperty("password", r.str("password"));
        }
        if (r.params.has("code")) {
            // a phone verified with the code of sendVerifiedCode
            String phone = phoneOf(r);
            checkCode(s, phone, r.str("code"));
            user.addProperty("phone", phone);
            user.addProperty("isPhoneVerified", true);
        } else if (r.params.has("phone") && !normalizePhone(r.str("phone")).equals(user.get("phone").getAsString())) {
            user.addProperty("phone", normalizePhone(r.str("phone")));
            user.addProperty("isPhoneVerified", false);
        }
        for (String key : new String[] {"username", "fullname", "nickname", "email", "mobileOperator", "portraitImage",
                "isMigrationLocalCommonUseAddress"}) {
            if (r.params.has(key)) user.add(key, r.params.get(key));
        }
        // a portrait uploaded to files (Mine), named by its id
        if (r.params.has("portraitImageId")) user.add("portraitImage", s.need("files", r.str("portraitImageId"), "檔案"));
        user.addProperty("updatedAt", iso(System.currentTimeMillis()));
        return publicUser(user);
    }

    private static JsonObject byPhone(StandInServer s, String phone) {
        for (JsonElement e : s.table("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new resident account. */
    private static JsonObject newUser(StandInServer s, String username, String fullname) {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("fullname", fullname);
        user.addProperty("nickname", "");
        user.addProperty("email", "");
        user.addProperty("phone", "");
        user.addProperty("isPhoneVerified", false);
        JsonArray roles = new JsonArray();
        roles.add("resident");
        user.add("roles", roles);
        user.addProperty("inviteCode", StandInServer.newId().substring(0, 6).toUpperCase());
        user.addProperty("points", 0);
        return s.insert("users", user);
    }

    /** Issues a token: {token, user, isNewUser}. */
    private static JsonObject session(StandInServer s, JsonObject user, boolean isNew) {
        String token = StandInServer.newToken();
        s.data.getAsJsonObject("tokens").addProperty(token, user.get("objectId").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.add("user", publicUser(user));
        out.addProperty("isNewUser", isNew);
        return out;
    }

    /** The user as the app sees it (no password). */
    static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }

    // ---- installations, logs, settings, notices, badges, pages ----

    static Object install(StandInServer s, Req r) throws Fail {
        JsonObject row = new JsonObject();
        row.addProperty("user", r.user().get("objectId").getAsString());
        for (String key : new String[] {"deviceType", "deviceToken", "appVersion"}) row.addProperty(key, r.str(key));
        return s.insert("installations", row);
    }

    static Object uninstall(StandInServer s, Req r) throws Fail {
        JsonObject row = s.need("installations", r.path.get("installation"), "此裝置");
        s.table("installations").remove(row);
        return new JsonObject();
    }

    static Object accessLog(StandInServer s, Req r) {
        JsonObject row = r.params.deepCopy();
        JsonObject user = r.userOrNull();
        if (user != null) row.addProperty("user", user.get("objectId").getAsString());
        return s.insert("userAccessLogs", row);
    }

    static Object userLocation(StandInServer s, Req r) throws Fail {
        JsonObject row = r.params.deepCopy();
        row.addProperty("user", r.user().get("objectId").getAsString());
        return s.insert("userLocations", row);
    }

    static Object setting(StandInServer s, Req r) throws Fail {
        for (JsonElement e : s.table("systemSettings")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(r.path.get("key"))) return e;
        }
        throw new Fail(404, "找不到設定 " + r.path.get("key"));
    }

    /** Notices of this app type still open at the given time (all open ones when none is given). */
    static Object notices(StandInServer s, Req r) {
        long after = r.params.has("deadlineInOpenAfter") ? StandInServer.millis(r.str("deadlineInOpenAfter")) : 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("systemNotices")) {
            JsonObject notice = e.getAsJsonObject();
            boolean typeOk = r.str("type").isEmpty() || notice.get("type").getAsString().equals(r.str("type"));
            if (!typeOk || StandInServer.millis(notice.get("deadline").getAsString()) <= after) continue;
            notice = notice.deepCopy();
            // the notice's page (content) is served by this server
            notice.addProperty("content", notice.get("content").getAsString().replace("{base}", s.baseUrl()));
            out.add(notice);
        }
        return out;
    }

    static Object badges(JsonObject user) {
        if (!user.has("badges")) {
            JsonObject myPage = new JsonObject();
            myPage.add("coupons", new JsonObject());
            myPage.add("points", new JsonObject());
            JsonObject badges = new JsonObject();
            badges.add("myPage", myPage);
            user.add("badges", badges);
        }
        return user.get("badges");
    }

    /** Marks the target badge of a page read now. */
    static Object checkBadge(Req r) throws Fail {
        JsonObject badges = (JsonObject) badges(r.user());
        JsonObject page = badges.getAsJsonObject(r.str("page"));
        if (page == null || !page.has(r.str("target"))) throw new Fail(404, "找不到標記 " + r.str("page") + "/" + r.str("target"));
        page.getAsJsonObject(r.str("target")).addProperty("timeOfReadMessage", iso(System.currentTimeMillis()));
        return badges;
    }

    static Object page(StandInServer s, Req r) throws Fail {
        JsonElement title = s.data.getAsJsonObject("pages").get(r.path.get("name"));
        if (title == null) throw new Fail(404, "找不到網頁");
        return new StandInServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title.getAsString()
                + "</title></head><body><h1>" + title.getAsString() + "</h1><p>（替身伺服器的網頁）</p></body></html>");
    }

    /** The carrier's (Hami) membership check: membership stays in force, so nobody here is a member. */
    static Object hamiAuth() {
        return new StandInServer.Raw("application/json; charset=utf-8",
                "{\"AuthResult\":{\"result\":\"fail\",\"message\":\"非 Hami 會員\"}}");
    }
}
