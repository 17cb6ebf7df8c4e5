package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.StandInServer.Style;

/**
 * Points and cards, Retrofit endpoints (flat BaseResponse): the user's points and their
 * log, transfers between users, bound cards, and the card-binding page. The card gateway is a host
 * we lack: its page is served here, and its "bind" button adds a test card and hands it to the
 * app's page bridge (callback.onResult) as the gateway would.
 */
final class Points {
    private Points() {}

    static void register(StandInServer s) {
        s.route("GET", "userPoints", Style.FLAT, r -> userPoints(s, r.user()));
        s.route("GET", "pointsLogs", Style.FLAT, r -> pointsLogs(s, r));
        s.route("POST", "pointsLogs", r -> pointsLogs(s, r)); // an order's logs (orderNo), for the feedback reminder
        s.route("POST", "userPoints/transferPoints", Style.FLAT, r -> transfer(s, r));
        s.route("GET", "users/myCardTokens", Style.FLAT, r -> cards(s, r.user()));
        s.route("DELETE", "users/myCardTokens/:seq", Style.FLAT, r -> unbind(s, r));
        s.route("POST", "users/creditCardBinding", Style.FLAT, r -> bindingPage(s, r));
        s.route("POST", "creditCardBindings/:binding/complete", Style.FLAT, r -> completeBinding(s, r));
    }

    static int balance(JsonObject user) {
        return user.has("points") ? user.get("points").getAsInt() : 0;
    }

    static JsonArray userPoints(StandInServer s, JsonObject user) {
        JsonObject point = new JsonObject();
        point.addProperty("total", balance(user));
        point.addProperty("availableAmount", Math.floor(balance(user) * s.data.get("pointsToCash").getAsDouble()));
        JsonArray out = new JsonArray();
        out.add(point);
        return out;
    }

    /** The user's log, newest first, limit/skip paged, optionally of some types only or of one order (orderNo). */
    static JsonArray pointsLogs(StandInServer s, Req r) throws Fail {
        String user = r.user().get("objectId").getAsString();
        String types = r.str("types");
        String orderNo = r.str("orderNo");
        JsonArray mine = new JsonArray();
        JsonArray all = s.table("pointsLogs");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject log = all.get(i).getAsJsonObject();
            if (log.get("user").getAsString().equals(user) && (types.isEmpty() || types.contains(log.get("type").getAsString()))
                    && (orderNo.isEmpty() || log.has("orderNo") && log.get("orderNo").getAsString().equals(orderNo))) mine.add(log);
        }
        int skip = Math.max(0, r.num("skip", 0));
        int limit = r.num("limit", 20);
        JsonArray page = new JsonArray();
        for (int i = skip; i < mine.size() && page.size() < limit; i++) page.add(mine.get(i));
        return page;
    }

    static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("objectId", user.get("objectId").getAsString());
        p.addProperty("fullname", user.get("fullname").getAsString());
        return p;
    }

    /** Moves points to the user with that phone; both get a "transferPoints" log. */
    static JsonObject transfer(StandInServer s, Req r) throws Fail {
        JsonObject sender = r.user();
        if (!sender.get("isPhoneVerified").getAsBoolean()) throw new Fail(403, "請先驗證手機號碼");
        int points = r.num("points", 0);
        if (points <= 0) throw new Fail(400, "轉贈點數必須大於 0");
        if (points > balance(sender)) throw new Fail(400, "點數不足，無法轉贈");
        String phone = Accounts.normalizePhone(r.str("phones[]"));
        JsonObject recipient = null;
        for (JsonElement e : s.table("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) recipient = e.getAsJsonObject();
        }
        if (recipient == null) throw new Fail(404, "查無此手機號碼的會員");
        if (recipient == sender) throw new Fail(400, "無法轉贈給自己");
        sender.addProperty("points", balance(sender) - points);
        recipient.addProperty("points", balance(recipient) + points);
        // the recipient sees the points badge on the mine tab until the points page is opened
        ((JsonObject) Accounts.badges(recipient)).getAsJsonObject("myPage").getAsJsonObject("points").addProperty("timeOfReceivedMessage", StandInServer.iso(System.currentTimeMillis()));
        JsonObject info = new JsonObject();
        info.add("sender", person(sender));
        info.add("recipient", person(recipient));
        for (JsonObject party : new JsonObject[] {sender, recipient}) {
            JsonObject log = new JsonObject();
            log.addProperty("user", party.get("objectId").getAsString());
            log.addProperty("type", "transferPoints");
            log.addProperty("points", party == sender ? -points : points);
            log.addProperty("title", r.str("message"));
            log.add("transferInfo", info);
            s.insert("pointsLogs", log);
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "已轉贈 " + points + " 點給 " + recipient.get("fullname").getAsString());
        return out;
    }

    /** The user's bound cards, kept on the user as users/getMe answers them (aldebexCardInfo). */
    static JsonArray cards(StandInServer s, JsonObject user) {
        if (!user.has("aldebexCardInfo")) {
            JsonObject info = new JsonObject();
            info.add("aldebexCardToken", new JsonArray());
            user.add("aldebexCardInfo", info);
        }
        return user.getAsJsonObject("aldebexCardInfo").getAsJsonArray("aldebexCardToken");
    }

    static JsonArray unbind(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        for (JsonElement e : cards(s, user)) {
            if (e.getAsJsonObject().get("seq").getAsString().equals(r.path.get("seq"))) {
                cards(s, user).remove(e);
                return cards(s, user);
            }
        }
        throw new Fail(404, "找不到這張信用卡");
    }

    /** The gateway's binding page (HTML as the result string); its button completes the binding. */
    static String bindingPage(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        if (!user.has("email") || user.get("email").getAsString().isEmpty()) throw new Fail(400, "請先設定電子郵件");
        JsonObject binding = new JsonObject();
        binding.addProperty("user", user.get("objectId").getAsString());
        String id = s.insert("cardBindings", binding).get("objectId").getAsString();
        String url = s.baseUrl() + "creditCardBindings/" + id + "/complete";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>綁定信用卡</title></head><body>"
                + "<h1>綁定信用卡</h1><p>（替身伺服器的發卡測試頁：按下後綁定一張測試卡）</p>"
                + "<button onclick=\"var x=new XMLHttpRequest();x.open('POST','" + url + "');"
                + "x.onload=function(){callback.onResult(x.responseText)};x.send()\">綁定</button></body></html>";
    }

    /** Binds a test card for the binding's user and answers it (the page passes it to the app). */
    static JsonObject completeBinding(StandInServer s, Req r) throws Fail {
        JsonObject binding = s.need("cardBindings", r.path.get("binding"), "綁卡資料");
        JsonObject user = s.need("users", binding.get("user").getAsString(), "會員");
        JsonObject card = new JsonObject();
        card.addProperty("card6No", "424242");
        card.addProperty("card4No", StandInServer.digits(4));
        card.addProperty("seq", StandInServer.newId());
        card.addProperty("isDefault", cards(s, user).size() == 0);
        card.addProperty("tokenLife", StandInServer.iso(System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000));
        cards(s, user).add(card);
        s.table("cardBindings").remove(binding);
        return card;
    }
}
