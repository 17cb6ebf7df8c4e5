package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Fail;
import server.StandInServer.Req;

/**
 * The user's coupons: the list (userCoupons rows tie a user to a coupon code), each
 * with its status and whether it can be used now; acquiring one by code, where a coupon for the
 * carrier's members (exclusiveType "hamipass") is refused unless the app says the user is one.
 */
final class Coupons {
    private Coupons() {}

    static void register(StandInServer s) {
        s.route("POST", "toBuyCoupons/getPList", r -> list(s, r));
        s.route("GET", "toBuyCoupons/getPList", r -> list(s, r)); // choosing one for an order of presentCost
        s.route("POST", "toBuyCoupons/acquire", r -> acquire(s, r));
    }

    /**
     * The coupon as the list shows it: status valid/used/invalid, and allowUse on an order of amount
     * at a store (none named: any), by the confirm's checks (Checkout.usableCoupon); denyReasons say why not.
     */
    static JsonObject shown(JsonObject coupon, int amount, String storeId) {
        JsonObject out = coupon.deepCopy();
        String reason = Checkout.denyReason(coupon, Integer.MAX_VALUE);
        String status = reason.isEmpty() ? "valid" : reason.equals("優惠券已用完") ? "used" : "invalid";
        out.addProperty("status", status);
        JsonArray denyReasons = new JsonArray();
        String[][] checks = {
                {reason.equals("優惠券已用完") ? "userAvailableRemain" : "effectiveDate", reason},
                {"conditionValue", reason.isEmpty() ? Checkout.denyReason(coupon, amount) : ""},
                {"effectiveStoreGroups", storeId.isEmpty() ? "" : Checkout.storeReason(coupon, storeId)}};
        for (String[] check : checks) {
            if (check[1].isEmpty()) continue;
            JsonObject deny = new JsonObject();
            deny.addProperty("type", check[0]);
            deny.addProperty("reason", check[1]);
            deny.addProperty("message", check[1]);
            denyReasons.add(deny);
        }
        out.addProperty("allowUse", denyReasons.size() == 0);
        out.add("denyReasons", denyReasons);
        JsonObject effective = new JsonObject();
        effective.add("begin", coupon.get("begin"));
        effective.add("end", coupon.get("end"));
        out.add("effectiveDate", effective);
        return out;
    }

    /** The signed-in user's coupons; the invalid ones only when includeInvalid is true; usable on presentCost at toBuyStoreId when sent. */
    static Object list(StandInServer s, Req r) throws Fail {
        String user = r.user().get("objectId").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("userCoupons")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("user").getAsString().equals(user)) continue;
            JsonObject coupon = shown(Checkout.coupon(s, row.get("code").getAsString()), r.num("presentCost", Integer.MAX_VALUE), r.str("toBuyStoreId"));
            if (coupon.get("status").getAsString().equals("valid") || r.str("includeInvalid").equals("true")) out.add(coupon);
        }
        return out;
    }

    /** Gives the user the coupon of this code, once. */
    static Object acquire(StandInServer s, Req r) throws Fail {
        String user = r.user().get("objectId").getAsString();
        JsonObject coupon = Checkout.coupon(s, r.str("code"));
        if (coupon.has("exclusiveType") && coupon.get("exclusiveType").getAsString().equals("hamipass")
                && !r.str("canUseHamipass").equals("true")) {
            throw new Fail(403, "此優惠券限 Hami 會員領取");
        }
        for (JsonElement e : s.table("userCoupons")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user").getAsString().equals(user) && row.get("code").getAsString().equalsIgnoreCase(r.str("code"))) {
                throw new Fail(409, "已領取過此優惠券");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user", user);
        row.addProperty("code", coupon.get("code").getAsString());
        s.insert("userCoupons", row);
        return shown(coupon, Integer.MAX_VALUE, "");
    }
}
