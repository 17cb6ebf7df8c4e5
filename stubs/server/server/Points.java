package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.StandInServer.Style;

/**
 * Points (issue 12's Retrofit endpoints, flat BaseResponse): the user's points and their cash
 * value, the log of points, transfers between users; and the daily gift page of the main screen.
 * Bound cards and the card-binding page: the card gateway is a host we lack, so its page is served
 * here, and its "bind" button adds a test card and hands it to the app's page bridge
 * (callback.onResult) as the gateway would.
 */
final class Points {
    private Points() {}

    static void register(StandInServer s) {
        s.route("GET", "userPoints", Style.FLAT, r -> userPoints(s, r));
        s.route("GET", "pointsLogs", Style.FLAT, r -> logs(s, r));
        s.route("POST", "userPoints/transferPoints", Style.FLAT, r -> transfer(s, r));
        s.route("GET", "userPoints/giftUrl", r -> dailyGift(s, r));
        s.route("GET", "users/myCardTokens", Style.FLAT, r -> cards(s, r.user()));
        s.route("DELETE", "users/myCardTokens/:seq", Style.FLAT, r -> unbind(s, r));
        s.route("POST", "users/creditCardBinding", Style.FLAT, r -> bindingPage(s, r));
        s.route("POST", "creditCardBindings/:binding/complete", Style.FLAT, r -> completeBinding(s, r));
    }

    private static String id(JsonObject user) {
        return user.get("objectId").getAsString();
    }

    /** [{total, availableAmount (cash value), points: {file, commentary} (earned by uploads and reviews)}]. */
    static Object userPoints(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        int file = 0, commentary = 0;
        for (JsonElement e : s.table("pointsLogs")) {
            JsonObject log = e.getAsJsonObject();
            if (!log.get("user").getAsString().equals(id(user))) continue;
            if (log.get("type").getAsString().equals("file")) file += log.get("points").getAsInt();
            if (log.get("type").getAsString().equals("commentary")) commentary += log.get("points").getAsInt();
        }
        JsonObject points = new JsonObject();
        points.addProperty("file", file);
        points.addProperty("commentary", commentary);
        JsonObject row = new JsonObject();
        double total = user.get("points").getAsDouble();
        row.addProperty("total", total);
        row.addProperty("availableAmount", Math.floor(total / s.data.get("pointsPerDollar").getAsDouble()));
        row.add("points", points);
        JsonArray out = new JsonArray();
        out.add(row);
        return out;
    }

    /** The user's log, newest first, of the given types and order if any, a page (skip, limit). */
    static Object logs(StandInServer s, Req r) throws Fail {
        String me = id(r.user());
        JsonArray types = r.list("types");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.table("pointsLogs")) {
            JsonObject log = e.getAsJsonObject();
            boolean typeOk = types.size() == 0 || types.contains(log.get("type"));
            boolean orderOk = r.str("orderNo").isEmpty() || log.getAsJsonObject("originRef").toString().contains(r.str("orderNo"));
            if (log.get("user").getAsString().equals(me) && typeOk && orderOk) mine.add(log);
        }
        mine.sort(Comparator.comparing((JsonObject l) -> l.get("createdAt").getAsString()).reversed());
        JsonArray out = new JsonArray();
        int skip = r.num("skip", 0), limit = r.num("limit", 20);
        for (int i = skip; i < mine.size() && out.size() < limit; i++) out.add(mine.get(i));
        return out;
    }

    /** Moves `points` to each phone's user; refused above the balance or for an unknown phone. */
    static Object transfer(StandInServer s, Req r) throws Fail {
        JsonObject sender = r.user();
        int points = r.num("points", 0);
        if (points <= 0) throw new Fail(400, "轉贈點數必須大於 0");
        List<JsonObject> recipients = new ArrayList<>();
        for (JsonElement phone : r.list("phones[]")) {
            JsonObject to = null;
            for (JsonElement e : s.table("users")) {
                if (e.getAsJsonObject().get("phone").getAsString().equals(Accounts.normalizePhone(phone.getAsString()))) to = e.getAsJsonObject();
            }
            if (to == null) throw new Fail(404, "查無此手機號碼的會員：" + phone.getAsString());
            if (to == sender) throw new Fail(400, "不能轉贈點數給自己");
            recipients.add(to);
        }
        if (recipients.isEmpty()) throw new Fail(400, "請輸入受贈人手機號碼");
        if (points * recipients.size() > sender.get("points").getAsInt()) throw new Fail(400, "點數不足");
        for (JsonObject to : recipients) {
            sender.addProperty("points", sender.get("points").getAsInt() - points);
            to.addProperty("points", to.get("points").getAsInt() + points);
            JsonObject info = new JsonObject();
            info.add("sender", party(sender));
            info.add("recipient", party(to));
            // One type both ways: the app tells sent from received by transferInfo.sender.
            log(s, sender, "transferPoints", -points, info, r.str("message"));
            log(s, to, "transferPoints", points, info, r.str("message"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "已轉贈 " + points + " 點給 " + recipients.size() + " 位會員");
        return out;
    }

    private static JsonObject party(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("objectId", id(user));
        p.addProperty("fullname", user.get("fullname").getAsString());
        return p;
    }

    private static void log(StandInServer s, JsonObject user, String type, int points, JsonObject info, String message) {
        JsonObject log = new JsonObject();
        log.addProperty("user", id(user));
        log.addProperty("type", type);
        log.addProperty("points", points);
        log.addProperty("message", message);
        log.add("transferInfo", info);
        log.add("originRef", new JsonObject());
        log.add("toBuyStore", new JsonObject());
        s.insert("pointsLogs", log);
    }

    /** The daily gift page's address, once a day per user (Taipei's day); refused after that. */
    static Object dailyGift(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        String today = LocalDate.now(ZoneId.of("Asia/Taipei")).toString();
        if (user.has("dailyGiftDate") && user.get("dailyGiftDate").getAsString().equals(today)) {
            throw new Fail(404, "今日好禮已領取");
        }
        user.addProperty("dailyGiftDate", today);
        return s.baseUrl() + "pages/daily-gift";
    }

    static JsonArray cards(StandInServer s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("cardTokens")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(id(user))) out.add(e);
        }
        return out;
    }

    static JsonArray unbind(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        for (JsonElement e : cards(s, user)) {
            if (e.getAsJsonObject().get("seq").getAsString().equals(r.path.get("seq"))) {
                s.table("cardTokens").remove(e);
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
        binding.addProperty("user", id(user));
        String url = s.baseUrl() + "creditCardBindings/" + id(s.insert("cardBindings", binding)) + "/complete";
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
        card.addProperty("user", id(user));
        card.addProperty("card6No", "424242");
        card.addProperty("card4No", StandInServer.digits(4));
        card.addProperty("seq", StandInServer.newId());
        card.addProperty("isDefault", cards(s, user).size() == 0);
        card.addProperty("tokenLife", StandInServer.iso(System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000));
        s.table("cardTokens").add(card);
        s.table("cardBindings").remove(binding);
        return card;
    }
}
