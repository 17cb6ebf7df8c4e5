package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import server.StandInServer.Fail;
import server.StandInServer.Req;

/**
 * Group buys: created by a sponsor for a store with a deadline and a delivery time,
 * joined by code (members become participants), members' orders ("details") placed, changed or
 * cancelled before the deadline, the sponsor marking them paid or cancelling them with a reason,
 * editing the times, ending early, dismissing; the region of its landmark goes with it. vStatus: recruiting, dead (deadline passed), ended,
 * dismissed; status: execution, termination once ended or dismissed. A system group buy's members each place their own order.
 */
final class GroupBuys {
    private GroupBuys() {}

    static void register(StandInServer s) {
        s.route("POST", "groupBuys", r -> create(s, r));
        s.route("POST", "groupBuys/checkAndJoin", r -> join(s, r));
        s.route("GET", "groupBuys/:groupBuyId", r -> shown(s, need(s, r)));
        s.route("PATCH", "groupBuys/:groupBuyId", r -> editTimes(s, r));
        s.route("POST", "groupBuys/:groupBuyId/details", r -> order(s, r, null));
        s.route("POST", "groupBuys/:groupBuyId/systemGroupBuyDetails", r -> systemOrder(s, r));
        s.route("PUT", "groupBuys/:groupBuyId/details/:detailId/systemGroupBuyDetails", r -> systemOrder(s, r));
        s.route("PUT", "groupBuys/:groupBuyId/details/:detailId", r -> r.params.has("menu") ? order(s, r, r.path.get("detailId")) : cancel(s, r));
        s.route("PATCH", "groupBuys/:groupBuyId/batchUpdateDetails", r -> markPaid(s, r));
        s.route("POST", "groupBuys/:groupBuyId/dismiss", r -> dismiss(s, r));
        s.route("POST", "groupBuys/:groupBuyId/leave", r -> leave(s, r));
    }

    private static String me(Req r) throws Fail {
        return r.user().get("objectId").getAsString();
    }

    private static JsonObject need(StandInServer s, Req r) throws Fail {
        r.user();
        return s.need("groupBuys", r.path.get("groupBuyId"), "這個團購");
    }

    private static boolean isSponsor(JsonObject g, String me) {
        return g.getAsJsonObject("originRef").get("sponsor").getAsString().equals(me);
    }

    /** The group buy as the app reads it, its vStatus turned "dead" once the deadline has passed. */
    static JsonObject shown(StandInServer s, JsonObject g) {
        if (!g.has("details")) g.add("details", new JsonArray());
        if (!g.has("vStatus")) g.addProperty("vStatus", "recruiting");
        JsonObject origin = g.getAsJsonObject("originRef"), landmark = origin.has("landmark") ? s.find("landmarks", origin.get("landmark").getAsString()) : null;
        if (!origin.has("region") && landmark != null) origin.add("region", s.find("regions", landmark.get("region").getAsString()));
        if (g.get("vStatus").getAsString().equals("recruiting")
                && StandInServer.millis(g.get("deadline").getAsString()) < System.currentTimeMillis()) {
            g.addProperty("vStatus", "dead");
        }
        return g;
    }

    private static void checkTimes(long deadline, long expected) throws Fail {
        if (deadline <= System.currentTimeMillis()) throw new Fail(400, "截止時間不能早於現在");
        if (expected < deadline) throw new Fail(400, "送達時間不能早於截止時間");
    }

    static Object create(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        long deadline = StandInServer.millis(r.str("deadline")), expected = StandInServer.millis(r.str("expectedTime"));
        checkTimes(deadline, expected);
        if (r.str("name").trim().isEmpty()) throw new Fail(400, "請輸入團購名稱");
        JsonObject g = new JsonObject();
        g.addProperty("name", r.str("name"));
        g.addProperty("description", r.str("description"));
        g.addProperty("code", StandInServer.digits(6));
        g.addProperty("type", "general");
        g.addProperty("status", "execution");
        g.addProperty("vStatus", "recruiting");
        g.addProperty("payMethod", "cash");
        g.addProperty("deadline", StandInServer.iso(deadline));
        g.addProperty("expectedTime", StandInServer.iso(expected));
        g.addProperty("amountLowerbound", r.num("amountLowerbound", 0));
        g.addProperty("vCurrentAmount", 0);
        g.addProperty("orderCreated", false);
        JsonObject sponsor = new JsonObject();
        sponsor.addProperty("userId", user.get("objectId").getAsString());
        sponsor.addProperty("fullname", r.str("sponsorName"));
        sponsor.addProperty("phone", r.str("sponsorPhone"));
        for (String k : new String[] {"addressCity", "addressArea", "addressDetail", "addressFloor"}) sponsor.addProperty(k, r.str(k));
        sponsor.addProperty("address", r.str("addressCity") + r.str("addressArea") + r.str("addressDetail") + r.str("addressFloor")); // the pick-up place
        JsonArray loc = new JsonArray();
        loc.add(r.dbl("lng", 0));
        loc.add(r.dbl("lat", 0));
        sponsor.add("loc", loc);
        g.add("sponsor", sponsor);
        JsonArray participants = new JsonArray();
        participants.add(user.get("objectId").getAsString());
        g.add("participants", participants);
        g.add("details", new JsonArray());
        JsonObject origin = new JsonObject();
        origin.addProperty("sponsor", user.get("objectId").getAsString());
        origin.addProperty("landmark", r.str("landmarkId"));
        origin.add("toBuyStore", store.deepCopy());
        origin.add("toBuyOrder", new JsonObject());
        g.add("originRef", origin);
        return s.insert("groupBuys", g);
    }

    /** Joins by code (or id): the group buy's id; a wrong code, or a newcomer to one no longer recruiting, is refused. */
    static Object join(StandInServer s, Req r) throws Fail {
        String me = me(r);
        JsonObject g = null;
        for (JsonElement e : s.table("groupBuys")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equalsIgnoreCase(r.str("code")) || o.get("objectId").getAsString().equals(r.str("groupBuyId"))) g = o;
        }
        if (g == null) throw new Fail(404, "找不到此團購代碼");
        if (!g.getAsJsonArray("participants").contains(new JsonPrimitive(me))) {
            if (!shown(s, g).get("vStatus").getAsString().equals("recruiting")) throw new Fail(400, "此團購已截止");
            g.getAsJsonArray("participants").add(me);
        }
        return g.get("objectId").getAsString();
    }

    static Object editTimes(StandInServer s, Req r) throws Fail {
        JsonObject g = need(s, r);
        if (!isSponsor(g, me(r))) throw new Fail(403, "只有團主可以修改");
        long deadline = r.params.get("isNow") != null && r.params.get("isNow").getAsBoolean() ? System.currentTimeMillis()
                : StandInServer.millis(r.str("deadline")) > 0 ? StandInServer.millis(r.str("deadline")) : StandInServer.millis(g.get("deadline").getAsString());
        long expected = StandInServer.millis(r.str("expectedTime")) > 0 ? StandInServer.millis(r.str("expectedTime")) : StandInServer.millis(g.get("expectedTime").getAsString());
        if (r.params.get("isNow") != null && r.params.get("isNow").getAsBoolean()) end(g, "ended");
        else checkTimes(deadline, expected);
        g.addProperty("deadline", StandInServer.iso(deadline));
        g.addProperty("expectedTime", StandInServer.iso(expected));
        return g;
    }

    private static JsonObject detail(JsonObject g, String id) throws Fail {
        for (JsonElement e : g.getAsJsonArray("details")) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Fail(404, "找不到這筆訂單");
    }

    /** A member's order: new (detailId null) or changed, only while the group buy recruits and only by a participant. */
    static Object order(StandInServer s, Req r, String detailId) throws Fail {
        JsonObject g = need(s, r);
        String me = me(r);
        if (!shown(s, g).get("vStatus").getAsString().equals("recruiting")) throw new Fail(400, "團購已截止，無法訂購");
        if (!g.getAsJsonArray("participants").contains(new JsonPrimitive(me))) throw new Fail(403, "請先加入團購");
        JsonObject d = detailId == null ? new JsonObject() : detail(g, detailId);
        if (detailId != null && !d.getAsJsonObject("buyer").get("userId").getAsString().equals(me)) throw new Fail(403, "無法修改他人的訂單");
        JsonArray lines = new JsonArray();
        int total = 0;
        for (JsonElement e : r.list("menu")) {
            JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : com.google.gson.JsonParser.parseString(e.getAsString()).getAsJsonObject();
            JsonObject product = s.need("toBuyStoreProducts", line.get("toBuyStoreProductId").getAsString(), "商品");
            JsonObject out = line.deepCopy();
            out.addProperty("name", product.get("name").getAsString());
            out.addProperty("basicPrice", product.get("basicPrice").getAsInt());
            out.addProperty("sellingPrice", product.get("basicPrice").getAsInt());
            total += product.get("basicPrice").getAsInt() * line.get("count").getAsInt();
            lines.add(out);
        }
        if (lines.size() == 0) throw new Fail(400, "購物車是空的");
        JsonObject buyer = new JsonObject();
        buyer.addProperty("userId", me);
        buyer.addProperty("fullname", r.str("buyerName"));
        buyer.addProperty("phone", r.str("buyerPhone"));
        d.add("buyer", buyer);
        d.add("orderDetails", lines);
        JsonObject pay = new JsonObject();
        pay.addProperty("method", "cash");
        pay.addProperty("amountPayable", total);
        d.add("pay", pay);
        d.addProperty("isHiddenFromOtherParticipants", r.params.has("isHiddenFromOtherParticipants") && r.params.get("isHiddenFromOtherParticipants").getAsBoolean());
        d.addProperty("accepted", true); // a cancelled line sent again is taken again
        d.remove("rejectedComment");
        if (detailId == null) {
            d.addProperty("objectId", StandInServer.newId());
            d.addProperty("isPaid", false);
            g.getAsJsonArray("details").add(d);
        }
        g.addProperty("vCurrentAmount", amount(g));
        return d;
    }

    /** A member's order in a system group buy: the member's own order at its store, placed (or changed: detailId) by the checkout's rules, kept as the member's detail. */
    static Object systemOrder(StandInServer s, Req r) throws Fail {
        JsonObject g = need(s, r);
        String me = me(r);
        if (!shown(s, g).get("vStatus").getAsString().equals("recruiting")) throw new Fail(400, "團購已截止，無法訂購");
        if (!g.getAsJsonArray("participants").contains(new JsonPrimitive(me))) throw new Fail(403, "請先加入團購");
        JsonObject d = r.path.containsKey("detailId") ? detail(g, r.path.get("detailId")) : new JsonObject(), buyer = new JsonObject();
        if (d.has("buyer") && !d.getAsJsonObject("buyer").get("userId").getAsString().equals(me)) throw new Fail(403, "無法修改他人的訂單");
        r.params.add("toBuyStoreId", g.getAsJsonObject("originRef").getAsJsonObject("toBuyStore").get("objectId"));
        r.params.remove("groupBuyId"); // the member's own order, not the group buy's
        r.params.add("systemGroupBuyId", g.get("objectId")); // delivered with the group buy (no fee of its own)
        r.params.add("landmarkId", g.getAsJsonObject("originRef").get("landmark")); // and its region
        r.params.add("expectedTime", g.get("expectedTime")); // at its time
        JsonObject placed = (JsonObject) Checkout.createOrder(s, r), order = placed.getAsJsonObject("toBuyOrder");
        JsonObject old = d.has("toBuyOrder") ? s.find("toBuyOrders", d.get("toBuyOrder").getAsString()) : null;
        if (old != null) { // changed: the new order takes the old one's place, id and number
            s.table("toBuyOrders").remove(old);
            for (String k : new String[] {"objectId", "orderNo", "createdAt"}) order.add(k, old.get(k));
        }
        buyer.addProperty("userId", me);
        buyer.add("fullname", order.getAsJsonObject("receiver").get("name"));
        buyer.add("phone", order.getAsJsonObject("receiver").get("phone"));
        d.add("buyer", buyer);
        d.add("orderDetails", order.get("details"));
        d.add("pay", order.get("pay"));
        d.add("toBuyOrder", order.get("objectId"));
        d.add("remarks", order.get("description"));
        d.addProperty("accepted", true);
        d.remove("rejectedComment");
        d.addProperty("isHiddenFromOtherParticipants", r.params.has("isHiddenFromOtherParticipants") && r.params.get("isHiddenFromOtherParticipants").getAsBoolean());
        if (!d.has("objectId")) {
            d.addProperty("objectId", StandInServer.newId());
            d.addProperty("isPaid", false);
            g.getAsJsonArray("details").add(d);
        }
        g.addProperty("vCurrentAmount", amount(g));
        return placed;
    }

    /** Ended or dismissed: the group buy leaves the group-buy tab ("execution") for the records tab ("termination"). */
    private static void end(JsonObject g, String vStatus) {
        g.addProperty("vStatus", vStatus);
        g.addProperty("status", "termination");
    }

    private static int amount(JsonObject g) {
        int sum = 0;
        for (JsonElement e : g.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("accepted").getAsBoolean()) sum += d.getAsJsonObject("pay").get("amountPayable").getAsInt();
        }
        return sum;
    }

    /** Cancels an order: the member their own, the sponsor anyone's (with an optional reason). */
    static Object cancel(StandInServer s, Req r) throws Fail {
        JsonObject g = need(s, r);
        String me = me(r);
        JsonObject d = detail(g, r.path.get("detailId"));
        if (!isSponsor(g, me) && !d.getAsJsonObject("buyer").get("userId").getAsString().equals(me)) throw new Fail(403, "無法取消他人的訂單");
        d.addProperty("accepted", false);
        d.addProperty("rejectedComment", r.str("rejectedComment"));
        g.addProperty("vCurrentAmount", amount(g));
        return true;
    }

    /** The sponsor marks members' orders paid or unpaid. */
    static Object markPaid(StandInServer s, Req r) throws Fail {
        JsonObject g = need(s, r);
        if (!isSponsor(g, me(r))) throw new Fail(403, "只有團主可以修改");
        for (JsonElement e : r.list("details")) {
            JsonObject one = e.getAsJsonObject();
            detail(g, one.get("id").getAsString()).addProperty("isPaid", one.get("isPaid").getAsBoolean());
        }
        return g;
    }

    static Object dismiss(StandInServer s, Req r) throws Fail {
        JsonObject g = need(s, r);
        if (!isSponsor(g, me(r))) throw new Fail(403, "只有團主可以取消團購");
        end(g, "dismissed");
        return g;
    }

    static Object leave(StandInServer s, Req r) throws Fail {
        JsonObject g = need(s, r);
        String me = me(r);
        if (isSponsor(g, me)) throw new Fail(400, "團主無法退出團購");
        g.getAsJsonArray("participants").remove(new JsonPrimitive(me));
        for (JsonElement e : g.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            if (d.getAsJsonObject("buyer").get("userId").getAsString().equals(me)) d.addProperty("accepted", false);
        }
        return true;
    }
}
