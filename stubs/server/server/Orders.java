package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Fail;
import server.StandInServer.Req;

/**
 * After the order: a buyer's order moves on (cancel while the store has not taken it,
 * urge once past its expected time, a note to the courier), and store reviews (commentaries).
 */
final class Orders {
    private Orders() {}

    static void register(StandInServer s) {
        s.route("GET", "toBuyOrders/:orderId", r -> own(s, r));
        s.route("PATCH", "toBuyOrders/:orderId/status", r -> status(s, r));
        s.route("POST", "toBuyOrders/:orderId/urge", r -> urge(s, r));
        s.route("PATCH", "toBuyOrders/:orderId/description", r -> note(s, r));
        s.route("GET", "customerPurchaseFees", r -> errandFee(s, r));
        s.route("GET", "commentaries", r -> storeReviews(s, r));
        s.route("GET", "toBuyStores/:storeId/managementAnalysis", r -> analysis(s, r.path.get("storeId")));
        s.route("GET", "users/:userId/toBuyStores/:toBuyStoreId/commentaries", r -> ownReviews(s, r));
        s.route("POST", "commentary", r -> review(s, r, null));
        s.route("PUT", "commentaries/:commentaryId", r -> review(s, r, r.path.get("commentaryId")));
    }

    /** After Checkout's literal toBuyOrders/cancelWaitingPayAndError, which this pattern would take. */
    static void registerLast(StandInServer s) {
        s.route("PATCH", "toBuyOrders/:orderId", r -> callCourierAgain(s, r));
    }

    static JsonObject own(StandInServer s, Req r) throws Fail {
        JsonObject order = Checkout.ownOrder(s, r);
        order.addProperty("isAfterExpectedTime", System.currentTimeMillis() > StandInServer.millis(order.get("expectedTime").getAsString()));
        return order;
    }

    /** The buyer cancels (cancelled, or refunding when paid ahead) only while the order waits for the store, or an errand for a courier. */
    static Object status(StandInServer s, Req r) throws Fail {
        JsonObject order = own(s, r);
        String to = r.str("status");
        String now = order.get("status").getAsString();
        if (!to.equals("cancelled") && !to.equals("refunding")) throw new Fail(400, "無法變更訂單狀態");
        boolean errandUntaken = order.get("type").getAsString().equals("customerPurchase") && now.equals("handling")
                && !order.get("dispatchStatus").getAsString().equals("accepted"); // no courier took the errand yet
        if (!now.equals("established") && !now.equals("await") && !errandUntaken) throw new Fail(400, "店家已接單，訂單無法取消");
        order.addProperty("status", to);
        JsonObject cancel = new JsonObject();
        cancel.addProperty("message", r.str("reason").isEmpty() ? "顧客取消" : r.str("reason"));
        order.add("cancelInfo", cancel);
        order.addProperty("updatedAt", StandInServer.iso(System.currentTimeMillis()));
        return order;
    }

    /** Urging is taken only once the order is past its expected time. */
    static Object urge(StandInServer s, Req r) throws Fail {
        JsonObject order = own(s, r);
        if (!order.get("isAfterExpectedTime").getAsBoolean()) throw new Fail(400, "尚未超過預計送達時間");
        order.addProperty("urgedAt", StandInServer.iso(System.currentTimeMillis()));
        return order;
    }

    static Object note(StandInServer s, Req r) throws Fail {
        JsonObject order = own(s, r);
        order.addProperty("description", r.str("description"));
        return order;
    }

    /** An errand's fee from the store to the receiver: the store's shipment fee plus NT$10 a km, 20 minutes plus 5 a km. */
    static Object errandFee(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "商家");
        JsonArray loc = store.getAsJsonArray("loc");
        double km = Delivery.km(loc.get(1).getAsDouble(), loc.get(0).getAsDouble(), r.dbl("lat", 0), r.dbl("lng", 0));
        JsonObject fee = new JsonObject();
        fee.addProperty("title", "代買費");
        fee.addProperty("value", store.getAsJsonArray("shipments").get(0).getAsJsonObject().get("value").getAsInt() + (int) Math.ceil(km) * 10);
        fee.addProperty("shippingTime", 20 + (int) Math.ceil(km) * 5);
        fee.addProperty("distanceKM", km);
        JsonArray out = new JsonArray();
        out.add(fee);
        return out;
    }

    /** An errand no courier took is searched for again at the new fee and time. */
    static Object callCourierAgain(StandInServer s, Req r) throws Fail {
        JsonObject order = own(s, r);
        if (!order.get("status").getAsString().equals("handling") || order.get("dispatchStatus").getAsString().equals("accepted")) throw new Fail(400, "已有外送員接單");
        order.addProperty("shipmentNum", r.num("shipmentNum", 0));
        try { // the app sends its local "yyyy-MM-dd HH:mm:ss" (same host, same zone)
            order.addProperty("expectedTime", StandInServer.iso(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.str("expectedTime")).getTime()));
        } catch (java.text.ParseException e) {
            throw new Fail(400, "預計時間格式錯誤");
        }
        order.addProperty("dispatchStatus", "notAssign");
        order.getAsJsonObject("autoDispatchInfo").addProperty("isFinished", false);
        return order;
    }

    /** An order's reviews (toBuyOrderId), or a store's approved reviews, newest first, a page at a time (skip, limit). */
    static Object storeReviews(StandInServer s, Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.table("commentaries")) {
            JsonObject c = e.getAsJsonObject();
            if (r.params.has("toBuyOrderId") ? c.has("toBuyOrderId") && c.get("toBuyOrderId").getAsString().equals(r.str("toBuyOrderId"))
                    : c.get("toBuyStoreId").getAsString().equals(r.str("toBuyStoreId")) && c.get("isApproved").getAsBoolean()) all.add(c);
        }
        JsonArray page = new JsonArray();
        int skip = r.num("skip", 0), limit = r.num("limit", 20);
        for (int i = all.size() - 1 - skip; i >= 0 && page.size() < limit; i--) page.add(all.get(i));
        return page;
    }

    /** A store's figures: its approved reviews (count, average, count of each star) and how many users keep it as a favourite. */
    static Object analysis(StandInServer s, String storeId) {
        int[] stars = new int[5];
        int count = 0, favourites = 0;
        double sum = 0;
        for (JsonElement e : s.table("commentaries")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("toBuyStoreId").getAsString().equals(storeId) && c.get("isApproved").getAsBoolean()) {
                count++;
                sum += c.get("star").getAsDouble();
                stars[(int) Math.round(c.get("star").getAsDouble()) - 1]++;
            }
        }
        for (JsonElement u : s.table("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.has("favoriteStores") && user.getAsJsonArray("favoriteStores").toString().contains("\"" + storeId + "\"")) favourites++;
        }
        JsonObject each = new JsonObject();
        for (int i = 0; i < 5; i++) each.addProperty(String.valueOf(i + 1), stars[i]);
        JsonObject out = new JsonObject();
        out.addProperty("commentaryCount", count);
        out.addProperty("averageStarCount", count == 0 ? 0 : sum / count);
        out.addProperty("favoriteStoreCount", favourites);
        out.add("eachStarCount", each);
        return out;
    }

    /** The signed-in user's own review of the store (an empty list when none). */
    static Object ownReviews(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("commentaries")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("toBuyStoreId").getAsString().equals(r.path.get("toBuyStoreId"))
                    && c.getAsJsonObject("respondent").get("objectId").equals(user.get("objectId"))) out.add(c);
        }
        return out;
    }

    /** Writes (id null) or rewrites the user's review; a star from 1 to 5 is needed. */
    static Object review(StandInServer s, Req r, String id) throws Fail {
        JsonObject user = r.user();
        double star = r.dbl("star", 0);
        if (star < 1 || star > 5) throw new Fail(400, "請給予評分");
        JsonObject c;
        if (id == null) {
            c = new JsonObject();
            c.addProperty("toBuyStoreId", r.str("toBuyStoreId"));
            if (r.params.has("toBuyOrderId")) { // an order's review: of its courier or its store, once it arrived
                r.path.put("orderId", r.str("toBuyOrderId"));
                JsonObject order = own(s, r);
                if (!order.get("status").getAsString().equals("shipped")) throw new Fail(400, "訂單送達後才能評價");
                c.addProperty("toBuyOrderId", r.str("toBuyOrderId"));
                c.addProperty("toBuyStoreId", order.getAsJsonObject("originRef").getAsJsonObject("toBuyStore").get("objectId").getAsString());
                order.addProperty("isCommented", true);
            }
            c.addProperty("type", r.str("type"));
            JsonObject respondent = new JsonObject();
            respondent.add("objectId", user.get("objectId"));
            respondent.add("fullname", user.get("fullname"));
            c.add("respondent", respondent);
            c.addProperty("isApproved", true);
            s.insert("commentaries", c);
        } else {
            c = s.need("commentaries", id, "評論");
            if (!c.getAsJsonObject("respondent").get("objectId").equals(user.get("objectId"))) throw new Fail(403, "無權修改此評論");
            c.addProperty("updatedAt", StandInServer.iso(System.currentTimeMillis()));
        }
        c.addProperty("star", star);
        c.addProperty("content", r.str("content"));
        return c;
    }
}
