package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.YearMonth;
import java.time.ZoneOffset;
import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.StandInServer.Style;

/**
 * Credit cards (issue 12's Retrofit endpoints, flat BaseResponse). The card-binding page belongs
 * to a payment host we lack: users/creditCardBinding answers a plain stand-in page (the app loads
 * it in BindCardLoadHtmlActivity) whose form posts the typed card to cardBindings/:id here and
 * hands the answer to the app's JS bridge, callback.onResult(json), as the real page would.
 */
final class Cards {
    private Cards() {}

    static void register(StandInServer s) {
        s.route("POST", "users/creditCardBinding", Style.FLAT, r -> bindingPage(s, r));
        s.route("POST", "cardBindings/:binding", Style.FLAT, r -> bind(s, r));
        s.route("GET", "users/myCardTokens", Style.FLAT, r -> cards(r.user()));
        s.route("DELETE", "users/myCardTokens/:seq", Style.FLAT, r -> unbind(r));
    }

    /** The user's cards, kept where the user object carries them (aldebexCardInfo.aldebexCardToken). */
    static JsonArray cards(JsonObject user) {
        if (!user.has("aldebexCardInfo")) {
            JsonObject info = new JsonObject();
            info.add("aldebexCardToken", new JsonArray());
            user.add("aldebexCardInfo", info);
        }
        return user.getAsJsonObject("aldebexCardInfo").getAsJsonArray("aldebexCardToken");
    }

    /** Opens a binding for the user (an email is needed for card receipts) and answers its page. */
    static Object bindingPage(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        if (user.get("email").getAsString().isEmpty()) throw new Fail(400, "請先設定電子郵件");
        JsonObject binding = new JsonObject();
        binding.addProperty("user", user.get("objectId").getAsString());
        String id = s.insert("cardBindings", binding).get("objectId").getAsString();
        String action = s.baseUrl() + "cardBindings/" + id;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>綁定信用卡</title></head><body>"
                + "<h1>綁定信用卡（替身伺服器的頁面）</h1>"
                + "<form id=\"card\" action=\"" + action + "\">卡號 <input name=\"cardNo\" inputmode=\"numeric\"> "
                + "有效期限 <input name=\"expiry\" placeholder=\"MM/YY\"> <button>綁定</button></form>"
                + "<script>document.getElementById('card').onsubmit=function(e){e.preventDefault();"
                + "fetch(this.action,{method:'POST',body:new URLSearchParams(new FormData(this))})"
                + ".then(function(a){return a.text();}).then(function(t){callback.onResult(t);});};</script>"
                + "</body></html>";
    }

    /** The page's form: checks the card and adds it to the user's cards (the first one is the default). */
    static Object bind(StandInServer s, Req r) throws Fail {
        JsonObject binding = s.need("cardBindings", r.path.get("binding"), "綁定要求");
        if (binding.has("card")) throw new Fail(409, "此綁定要求已完成");
        String number = r.str("cardNo").replaceAll("[\\s\\-]", "");
        if (!number.matches("\\d{16}")) throw new Fail(400, "卡號格式錯誤");
        YearMonth expiry;
        try {
            String[] mmyy = r.str("expiry").split("/");
            expiry = YearMonth.of(2000 + Integer.parseInt(mmyy[1].trim()), Integer.parseInt(mmyy[0].trim()));
        } catch (RuntimeException e) {
            throw new Fail(400, "有效期限格式錯誤");
        }
        if (expiry.isBefore(YearMonth.now(ZoneOffset.UTC))) throw new Fail(400, "此卡已過期");
        JsonArray cards = cards(s.need("users", binding.get("user").getAsString(), "使用者"));
        JsonObject card = new JsonObject();
        card.addProperty("card6No", number.substring(0, 6));
        card.addProperty("card4No", number.substring(12));
        card.addProperty("seq", StandInServer.newId());
        card.addProperty("isDefault", cards.size() == 0);
        card.addProperty("tokenLife", StandInServer.iso(expiry.atEndOfMonth().atTime(23, 59, 59).toInstant(ZoneOffset.UTC).toEpochMilli()));
        cards.add(card);
        binding.add("card", card);
        return card;
    }

    /** Removes a card (the next one becomes the default) and answers the remaining cards. */
    static Object unbind(Req r) throws Fail {
        JsonArray cards = cards(r.user());
        for (JsonElement e : cards) {
            if (e.getAsJsonObject().get("seq").getAsString().equals(r.path.get("seq"))) {
                cards.remove(e);
                if (e.getAsJsonObject().get("isDefault").getAsBoolean() && cards.size() > 0) {
                    cards.get(0).getAsJsonObject().addProperty("isDefault", true);
                }
                return cards;
            }
        }
        throw new Fail(404, "找不到這張信用卡");
    }
}
