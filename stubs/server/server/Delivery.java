package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Fail;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.iso;
import static server.StandInServer.millis;

/**
 * Main-screen endpoints (issue 6): address predictions, landmarks, regions, the store list of a
 * location (each store delivers within its own range), activities, favourites, group buys, past
 * orders and the user's common addresses.
 */
final class Delivery {
    private Delivery() {}

    static void register(StandInServer s) {
        s.route("GET", "placePredictions", r -> predictions(s, r));
        s.route("POST", "landmarks", r -> landmarks(s, r));
        s.route("GET", "regions", r -> regions(s, r));
        s.route("GET", "deliveries/infoForStoreList", r -> storeListInfo(s, r));
        s.route("GET", "toBuyStores/byLandmark", r -> storesByLandmark(s, r));
        s.route("POST", "toBuyStores/:storeId/checkGPS", r -> checkGps(s, r));
        s.route("GET", "toBuyActivities", r -> activities(s, r));
        s.route("GET", "favoriteStores", r -> favorites(s, r));
        s.route("POST", "favoriteStores", r -> addFavorite(s, r));
        s.route("PUT", "favoriteStores", r -> removeFavorite(s, r));
        s.route("GET", "groupBuys", r -> groupBuys(s, r));
        s.route("GET", "toBuyOrders", r -> orders(s, r));
        s.route("GET", "commonUseAddress", r -> addresses(s, r));
        s.route("POST", "commonUseAddress", r -> addAddress(s, r));
        s.route("PUT", "commonUseAddress/:commonUseAddressId", r -> editAddress(s, r));
        s.route("PATCH", "commonUseAddress/:commonUseAddressId", r -> editAddress(s, r));
        s.route("DELETE", "commonUseAddress/:commonUseAddressId", r -> removeAddress(s, r));
        s.route("POST", "commonUseAddress/batchCreate", r -> addAddresses(s, r));
        s.route("GET", "userPoints/giftUrl", r -> giftUrl(s, r));
    }

    // ---- places and landmarks ----

    /** Kilometres between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double lat(JsonObject row) { return row.getAsJsonArray("loc").get(1).getAsDouble(); }

    private static double lng(JsonObject row) { return row.getAsJsonArray("loc").get(0).getAsDouble(); }

    /** Known addresses whose text contains the input (spaces ignored), for the Places stand-in. */
    static Object predictions(StandInServer s, Req r) {
        String input = r.str("input").replace(" ", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("places")) {
            JsonObject place = e.getAsJsonObject();
            String full = place.get("secondaryText").getAsString() + place.get("primaryText").getAsString();
            if (!input.isEmpty() && (full.contains(input) || input.contains(place.get("primaryText").getAsString()))) {
                out.add(place);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", out);
        return answer;
    }

    /** Landmarks within distanceKM of the point, nearest first. */
    static Object landmarks(StandInServer s, Req r) {
        double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0), range = r.dbl("distanceKM", 1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("landmarks")) {
            if (km(lat, lng, lat(e.getAsJsonObject()), lng(e.getAsJsonObject())) <= range) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.comparingDouble(l -> km(lat, lng, lat(l), lng(l))));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private static JsonObject nearestLandmark(StandInServer s, double lat, double lng) throws Fail {
        JsonObject best = null;
        for (JsonElement e : s.table("landmarks")) {
            JsonObject l = e.getAsJsonObject();
            if (best == null || km(lat, lng, lat(l), lng(l)) < km(lat, lng, lat(best), lng(best))) best = l;
        }
        if (best == null) throw new Fail(404, "找不到服務據點");
        return best;
    }

    static Object regions(StandInServer s, Req r) throws Fail {
        JsonObject landmark = s.need("landmarks", r.str("landmarkId"), "服務據點");
        JsonArray out = new JsonArray();
        out.add(s.need("regions", landmark.get("regionId").getAsString(), "服務區域"));
        return out;
    }

    // ---- stores ----

    /** The stores that deliver to the point (each within its own deliveryRangeKM), with their distance. */
    private static JsonArray storesFor(StandInServer s, double lat, double lng, JsonObject landmark) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("toBuyStores")) {
            JsonObject store = e.getAsJsonObject();
            if (km(lat, lng, lat(store), lng(store)) <= store.get("deliveryRangeKM").getAsDouble()) {
                JsonObject copy = store.deepCopy();
                copy.addProperty("distanceToLandmark", km(lat(landmark), lng(landmark), lat(store), lng(store)));
                out.add(copy);
            }
        }
        return out;
    }

    /** Everything the delivery home needs for a point: landmark, region, shipment, stores, tags. */
    static Object storeListInfo(StandInServer s, Req r) throws Fail {
        r.user();
        double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
        JsonObject landmark = nearestLandmark(s, lat, lng);
        JsonObject region = s.need("regions", landmark.get("regionId").getAsString(), "服務區域");
        JsonObject out = new JsonObject();
        out.add("landmark", landmark);
        out.add("region", region);
        out.add("shipment", region.getAsJsonArray("shipments").get(0));
        out.addProperty("multiple", 1.0);
        out.add("stores", storesFor(s, lat, lng, landmark));
        out.add("tagGroups", s.table("tagGroups"));
        out.add("specificStoreIds", new JsonArray());
        return out;
    }

    /** A landmark's stores, the range measured from the landmark, paged by skip/limit. */
    static Object storesByLandmark(StandInServer s, Req r) throws Fail {
        r.user();
        JsonObject landmark = s.need("landmarks", r.str("landmarkId"), "服務據點");
        JsonArray all = storesFor(s, lat(landmark), lng(landmark), landmark);
        return page(all, r.num("skip", 0), r.num("limit", 20));
    }

    /** Whether the point is within the store's range. */
    static Object checkGps(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.path.get("storeId"), "店家");
        boolean within = km(r.dbl("lat", 0), r.dbl("lng", 0), lat(store), lng(store)) <= store.get("deliveryRangeKM").getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("allowBuy", within);
        out.addProperty("message", within ? "" : "此地址不在店家外送範圍內");
        return out;
    }

    /** Activities running now (the banner). */
    static Object activities(StandInServer s, Req r) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("toBuyActivities")) {
            JsonObject a = e.getAsJsonObject();
            if (millis(a.get("start").getAsString()) <= now && now <= millis(a.get("end").getAsString())) out.add(a);
        }
        return out;
    }

    // ---- favourites ----

    private static JsonArray favoriteIds(JsonObject user) {
        if (!user.has("favoriteStoreIds")) user.add("favoriteStoreIds", new JsonArray());
        return user.getAsJsonArray("favoriteStoreIds");
    }

    static Object favorites(StandInServer s, Req r) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement id : favoriteIds(r.user())) {
            JsonObject store = s.find("toBuyStores", id.getAsString());
            if (store != null) out.add(store);
        }
        return out;
    }

    static Object addFavorite(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        JsonArray ids = favoriteIds(r.user());
        if (!ids.contains(store.get("objectId"))) ids.add(store.get("objectId"));
        return store;
    }

    static Object removeFavorite(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        favoriteIds(r.user()).remove(store.get("objectId"));
        return store;
    }

    // ---- group buys and orders ----

    private static JsonArray page(JsonArray all, int skip, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(skip, 0); i < all.size() && out.size() < limit; i++) out.add(all.get(i));
        return out;
    }

    private static boolean involves(JsonObject row, String userId) {
        if (row.getAsJsonObject("sponsor").get("objectId").getAsString().equals(userId)) return true;
        return row.has("participantIds") && row.getAsJsonArray("participantIds").toString().contains("\"" + userId + "\"");
    }

    /** The user's group buys of a status ("execution" running, "termination" past), newest first, paged. */
    static Object groupBuys(StandInServer s, Req r) throws Fail {
        String userId = r.user().get("objectId").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("groupBuys")) {
            JsonObject g = e.getAsJsonObject();
            boolean running = millis(g.get("deadline").getAsString()) > System.currentTimeMillis() && g.get("status").getAsString().equals("execution");
            String status = r.str("status");
            if (involves(g, userId) && (status.isEmpty() || status.equals(running ? "execution" : "termination"))) rows.add(g);
        }
        rows.sort(Comparator.comparing((JsonObject g) -> g.get("createdAt").getAsString()).reversed());
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return page(all, r.num("skip", 0), r.num("limit", 20));
    }

    /** The user's orders, newest first, before a date (createdBefore / createdBeforeOrEqualTo), by status, limited. */
    static Object orders(StandInServer s, Req r) throws Fail {
        String userId = r.user().get("objectId").getAsString();
        long before = r.str("createdBefore").isEmpty() ? Long.MAX_VALUE : millis(r.str("createdBefore"));
        long atOrBefore = r.str("createdBeforeOrEqualTo").isEmpty() ? Long.MAX_VALUE : millis(r.str("createdBeforeOrEqualTo"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("toBuyOrders")) {
            JsonObject o = e.getAsJsonObject();
            long created = millis(o.get("createdAt").getAsString());
            if (o.get("buyerId").getAsString().equals(userId) && created < before && created <= atOrBefore
                    && (r.str("status").isEmpty() || r.str("status").equals(o.get("status").getAsString()))) rows.add(o);
        }
        String sortKey = r.str("sort").equals("-expectedTime") ? "expectedTime" : "createdAt";
        rows.sort(Comparator.comparing((JsonObject o) -> o.get(sortKey).getAsString()).reversed());
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return page(all, 0, r.num("limit", 20));
    }

    // ---- common addresses ----

    private static JsonObject address(StandInServer s, Req r) throws Fail {
        JsonObject row = s.need("commonUseAddresses", r.path.get("commonUseAddressId"), "常用地址");
        if (!row.get("userId").getAsString().equals(r.user().get("objectId").getAsString())) throw new Fail(403, "無權限修改此地址");
        return row;
    }

    private static void fill(JsonObject row, JsonObject from) throws Fail {
        for (String key : new String[]{"addressCity", "addressArea", "addressDetail", "addressName", "building", "lat", "lng"}) {
            if (from.has(key)) row.add(key, from.get(key));
        }
        if (!row.has("addressDetail") || row.get("addressDetail").getAsString().isEmpty()) throw new Fail(400, "請輸入地址");
    }

    static Object addresses(StandInServer s, Req r) throws Fail {
        String userId = r.user().get("objectId").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("commonUseAddresses")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) out.add(e);
        }
        return out;
    }

    static Object addAddress(StandInServer s, Req r) throws Fail {
        JsonObject row = new JsonObject();
        row.addProperty("userId", r.user().get("objectId").getAsString());
        fill(row, r.params);
        return s.insert("commonUseAddresses", row);
    }

    static Object editAddress(StandInServer s, Req r) throws Fail {
        JsonObject row = address(s, r);
        fill(row, r.params);
        row.addProperty("updatedAt", iso(System.currentTimeMillis()));
        return row;
    }

    static Object removeAddress(StandInServer s, Req r) throws Fail {
        JsonObject row = address(s, r);
        s.table("commonUseAddresses").remove(row);
        return row;
    }

    /** The one-time move of the app's local addresses ("info": [...]); marks the user migrated. */
    static Object addAddresses(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.params.getAsJsonArray("info")) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", user.get("objectId").getAsString());
            fill(row, e.getAsJsonObject());
            out.add(s.insert("commonUseAddresses", row));
        }
        user.addProperty("isMigrationLocalCommonUseAddress", true);
        return out;
    }

    /** The daily gift page: a plain page of this server. */
    static Object giftUrl(StandInServer s, Req r) throws Fail {
        r.user();
        return s.baseUrl() + "pages/daily-gift";
    }
}
