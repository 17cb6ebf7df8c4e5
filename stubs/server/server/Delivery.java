package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import server.StandInServer.Fail;
import server.StandInServer.Req;

/**
 * Main-screen endpoints: landmarks and regions near a place, the store list for a
 * place (stores whose delivery range reaches it), campaigns, the user's group buys, orders and
 * common addresses, favourite stores.
 */
final class Delivery {
    private Delivery() {}

    static void register(StandInServer s) {
        s.route("POST", "landmarks", r -> landmarks(s, r));
        s.route("GET", "regions", r -> regions(s, r));
        s.route("GET", "deliveries/infoForStoreList", r -> storeListInfo(s, r));
        s.route("GET", "toBuyStores/byLandmark", r -> storesByLandmark(s, r));
        s.route("GET", "toBuyStores/:storeId", r -> store(s, r));
        s.route("GET", "favoriteStores", r -> favoriteStores(s, r));
        s.route("GET", "toBuyActivities", r -> activities(s, r));
        s.route("GET", "toBuyActivities/:activityId", r -> s.need("toBuyActivities", r.path.get("activityId"), "活動"));
        s.route("GET", "groupBuys", r -> groupBuys(s, r));
        s.route("GET", "toBuyOrders", r -> orders(s, r));
        s.route("GET", "commonUseAddress", r -> addresses(s, r));
        s.route("POST", "commonUseAddress", r -> saveAddress(s, r, null));
        s.route("POST", "commonUseAddress/batchCreate", r -> saveAddresses(s, r));
        s.route("PATCH", "commonUseAddress/:commonUseAddressId", r -> saveAddress(s, r, r.path.get("commonUseAddressId")));
        s.route("PUT", "commonUseAddress/:commonUseAddressId", r -> saveAddress(s, r, r.path.get("commonUseAddressId")));
        s.route("DELETE", "commonUseAddress/:commonUseAddressId", r -> deleteAddress(s, r));
        s.route("POST", "toBuyStores/:storeId/checkGPS", r -> checkGps(s, r));
        s.route("POST", "favoriteStores", r -> addFavorite(s, r));
        s.route("PUT", "favoriteStores", r -> removeFavorite(s, r));
        s.route("GET", "placePredictions", r -> predictions(s, r));
        s.route("GET", "geocode", r -> geocode(s, r));
        s.route("GET", "userPoints/giftUrl", r -> giftUrl(s, r));
    }

    // ---- places ----

    /** Great-circle distance in km between two [lng, lat] points. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double km(JsonObject row, double lat, double lng) {
        JsonArray loc = row.getAsJsonArray("loc");
        return km(lat, lng, loc.get(1).getAsDouble(), loc.get(0).getAsDouble());
    }

    private static double[] latLng(Req r) throws Fail {
        double lat = r.dbl("lat", Double.NaN), lng = r.dbl("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail(400, "缺少位置");
        return new double[] {lat, lng};
    }

    /** Landmarks within distanceKM of the place, nearest first, each with its region. */
    static Object landmarks(StandInServer s, Req r) throws Fail {
        double[] p = latLng(r);
        double within = r.dbl("distanceKM", s.data.get("landmarkKm").getAsDouble());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("landmarks")) {
            if (km(e.getAsJsonObject(), p[0], p[1]) <= within) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.comparingDouble(l -> km(l, p[0], p[1])));
        JsonArray out = new JsonArray();
        for (JsonObject l : found) {
            JsonObject landmark = l.deepCopy();
            JsonArray regions = new JsonArray();
            regions.add(s.find("regions", l.get("region").getAsString()));
            landmark.add("regions", regions);
            out.add(landmark);
        }
        return out;
    }

    static Object regions(StandInServer s, Req r) throws Fail {
        JsonObject landmark = s.need("landmarks", r.str("landmarkId"), "地標");
        JsonArray out = new JsonArray();
        out.add(s.find("regions", landmark.get("region").getAsString()));
        return out;
    }

    /** Stores whose delivery range (rangeKm) reaches the place, with their distance to it. */
    private static JsonArray storesReaching(StandInServer s, double lat, double lng) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("toBuyStores")) {
            JsonObject store = e.getAsJsonObject();
            double d = km(store, lat, lng);
            if (store.get("isVisible").getAsBoolean() && d <= store.get("rangeKm").getAsDouble()) {
                JsonObject copy = withDiscounts(s, store);
                copy.addProperty("distanceToLandmark", Math.round(d * 100) / 100.0);
                out.add(copy);
            }
        }
        return out;
    }

    /** The delivery home's data for a place: nearest landmark, its region and fee, the stores reaching it. */
    static Object storeListInfo(StandInServer s, Req r) throws Fail {
        double[] p = latLng(r);
        JsonObject nearest = null;
        for (JsonElement e : s.table("landmarks")) {
            JsonObject l = e.getAsJsonObject();
            if (km(l, p[0], p[1]) <= s.data.get("landmarkKm").getAsDouble()
                    && (nearest == null || km(l, p[0], p[1]) < km(nearest, p[0], p[1]))) {
                nearest = l;
            }
        }
        if (nearest == null) throw new Fail(404, "此地址尚未開放外送服務");
        JsonObject region = s.find("regions", nearest.get("region").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("multiple", s.data.get("shipmentMultiple").getAsDouble());
        out.add("landmark", nearest);
        out.add("region", region);
        out.add("shipment", region.getAsJsonArray("shipments").get(0));
        out.add("stores", storesReaching(s, p[0], p[1]));
        out.add("tagGroups", s.table("tagGroups"));
        out.add("specificStoreIds", s.table("specificStoreIds"));
        return out;
    }

    /** A landmark's stores, a page (skip, limit), only those tagged in the given tag groups if any. */
    static Object storesByLandmark(StandInServer s, Req r) throws Fail {
        JsonObject landmark = s.need("landmarks", r.str("landmarkId"), "地標");
        JsonArray loc = landmark.getAsJsonArray("loc");
        JsonArray stores = storesReaching(s, loc.get(1).getAsDouble(), loc.get(0).getAsDouble());
        List<String> tags = new ArrayList<>();
        if (r.params.has("tagGroups")) {
            JsonElement groups = r.params.get("tagGroups");
            for (JsonElement id : groups.isJsonArray() ? groups.getAsJsonArray() : JsonParser.parseString(groups.getAsString()).getAsJsonArray()) {
                JsonObject group = s.find("tagGroups", id.getAsString());
                if (group != null) for (JsonElement t : group.getAsJsonArray("toBuyTags")) tags.add(t.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        int skip = r.num("skip", 0), limit = r.num("limit", 20), n = 0;
        for (JsonElement e : stores) {
            boolean tagged = tags.isEmpty();
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("storeTags")) {
                tagged |= tags.contains(t.getAsJsonObject().get("objectId").getAsString());
            }
            if (tagged && n++ >= skip && out.size() < limit) out.add(e);
        }
        return out;
    }

    /** A copy of the store with its discounts: the toBuyDiscounts rows the fee check reads. */
    static JsonObject withDiscounts(StandInServer s, JsonObject store) {
        JsonObject copy = store.deepCopy();
        JsonArray own = new JsonArray(), shipment = new JsonArray();
        for (JsonElement e : s.table("toBuyDiscounts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("toBuyStore").equals(store.get("objectId"))) (d.get("category").getAsString().equals("shipment") ? shipment : own).add(d);
        }
        copy.add("storeDiscounts", own);
        copy.add("shipmentDiscounts", shipment);
        return copy;
    }

    /** One store; with lat/lng, its distance to that place. */
    static Object store(StandInServer s, Req r) throws Fail {
        JsonObject store = withDiscounts(s, s.need("toBuyStores", r.path.get("storeId"), "店家"));
        if (r.params.has("lat") && r.params.has("lng")) {
            store.addProperty("distanceToLandmark", Math.round(km(store, r.dbl("lat", 0), r.dbl("lng", 0)) * 100) / 100.0);
        }
        return store;
    }

    static Object favoriteStores(StandInServer s, Req r) throws Fail {
        JsonArray out = new JsonArray();
        JsonObject user = r.user();
        if (user.has("favoriteStores")) {
            for (JsonElement id : user.getAsJsonArray("favoriteStores")) {
                JsonObject store = s.find("toBuyStores", id.getAsString());
                if (store != null) out.add(withDiscounts(s, store));
            }
        }
        return out;
    }

    /** Campaigns running now for the place's county (all counties when a campaign names none). */
    static Object activities(StandInServer s, Req r) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("toBuyActivities")) {
            JsonObject a = e.getAsJsonObject();
            JsonArray counties = a.has("counties") ? a.getAsJsonArray("counties") : new JsonArray();
            boolean here = counties.size() == 0 || counties.toString().replace("台", "臺").contains("\"" + r.str("county").replace("台", "臺") + "\"");
            if (here && StandInServer.millis(a.get("start").getAsString()) <= now && now <= StandInServer.millis(a.get("end").getAsString())) {
                out.add(a);
            }
        }
        return out;
    }

    // ---- the user's group buys, orders and addresses ----

    /** Group buys the user sponsors or joined, newest first, of a status if given, a page (skip, limit). */
    static Object groupBuys(StandInServer s, Req r) throws Fail {
        String me = r.user().get("objectId").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.table("groupBuys")) {
            JsonObject g = e.getAsJsonObject();
            boolean member = g.getAsJsonObject("originRef").get("sponsor").getAsString().equals(me)
                    || g.getAsJsonArray("participants").toString().contains("\"" + me + "\"");
            if (member && (r.str("status").isEmpty() || g.get("status").getAsString().equals(r.str("status")))) mine.add(g);
        }
        mine.sort(Comparator.comparing((JsonObject g) -> g.get("createdAt").getAsString()).reversed());
        JsonArray out = new JsonArray();
        int skip = r.num("skip", 0), limit = r.num("limit", 20);
        for (int i = skip; i < mine.size() && out.size() < limit; i++) out.add(mine.get(i));
        return out;
    }

    /** The user's orders, newest first, created before (or at) the given time, limit per page. */
    static Object orders(StandInServer s, Req r) throws Fail {
        String me = r.user().get("objectId").getAsString();
        long before = r.params.has("createdBeforeOrEqualTo") ? StandInServer.millis(r.str("createdBeforeOrEqualTo")) + 1
                : r.params.has("createdBefore") ? StandInServer.millis(r.str("createdBefore")) : Long.MAX_VALUE;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.table("toBuyOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("buyerId").getAsString().equals(me)
                    && StandInServer.millis(o.get("createdAt").getAsString()) < before
                    && (!r.params.has("status") || o.get("status").getAsString().equals(r.str("status")))) {
                mine.add(o);
            }
        }
        String by = r.str("sort").equals("-expectedTime") ? "expectedTime" : "createdAt"; // newest first
        mine.sort(Comparator.comparing((JsonObject o) -> o.get(by).getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < mine.size() && out.size() < r.num("limit", 20); i++) out.add(mine.get(i));
        return out;
    }

    static Object addresses(StandInServer s, Req r) throws Fail {
        String me = r.user().get("objectId").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("commonUseAddress")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(me)) out.add(e);
        }
        return out;
    }

    /** Creates (id null) or updates one of the user's common addresses. */
    static Object saveAddress(StandInServer s, Req r, String id) throws Fail {
        String me = r.user().get("objectId").getAsString();
        if (r.str("addressDetail").isEmpty()) throw new Fail(400, "請輸入地址");
        JsonObject row = id == null ? new JsonObject() : s.need("commonUseAddress", id, "常用地址");
        if (id != null && !row.get("user").getAsString().equals(me)) throw new Fail(403, "無權限修改此地址");
        for (String key : new String[] {"addressCity", "addressArea", "addressName", "addressDetail", "building", "lat", "lng"}) {
            if (r.params.has(key)) row.add(key, r.params.get(key));
        }
        row.addProperty("user", me);
        if (id == null) return s.insert("commonUseAddress", row);
        row.addProperty("updatedAt", StandInServer.iso(System.currentTimeMillis()));
        return row;
    }

    /** Saves the addresses the app kept on the device ("info") as the user's common addresses. */
    static Object saveAddresses(StandInServer s, Req r) throws Fail {
        String me = r.user().get("objectId").getAsString();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.list("info")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("user", me);
            out.add(s.insert("commonUseAddress", row));
        }
        r.user().addProperty("isMigrationLocalCommonUseAddress", true);
        return out;
    }

    static Object deleteAddress(StandInServer s, Req r) throws Fail {
        JsonObject row = s.need("commonUseAddress", r.path.get("commonUseAddressId"), "常用地址");
        if (!row.get("user").getAsString().equals(r.user().get("objectId").getAsString())) throw new Fail(403, "無權限刪除此地址");
        s.table("commonUseAddress").remove(row);
        return row;
    }

    /** Whether the store's delivery range reaches the place. */
    static Object checkGps(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.path.get("storeId"), "店家");
        double[] p = latLng(r);
        boolean reaches = km(store, p[0], p[1]) <= store.get("rangeKm").getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("allowBuy", reaches);
        out.addProperty("message", reaches ? "" : "此地址不在店家外送範圍內");
        return out;
    }

    private static JsonArray favorites(JsonObject user) {
        if (!user.has("favoriteStores")) user.add("favoriteStores", new JsonArray());
        return user.getAsJsonArray("favoriteStores");
    }

    static Object addFavorite(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        JsonArray ids = favorites(r.user());
        if (!ids.contains(store.get("objectId"))) ids.add(store.get("objectId"));
        return store;
    }

    static Object removeFavorite(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        favorites(r.user()).remove(store.get("objectId"));
        return store;
    }

    /** For the Places stand-in: known places whose text contains the input. */
    static Object predictions(StandInServer s, Req r) {
        String input = r.str("input").replace(" ", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("places")) {
            JsonObject place = e.getAsJsonObject();
            String primary = place.get("primaryText").getAsString();
            if (!input.isEmpty() && ((place.get("secondaryText").getAsString() + primary).contains(input) || input.contains(primary))) {
                out.add(place);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", out);
        return answer;
    }

    /** For the host's Geocoder: known street addresses (number + 號) the text names, split as a geocoder splits them. */
    static Object geocode(StandInServer s, Req r) {
        String address = r.str("address").replace(" ", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("places")) {
            JsonObject place = e.getAsJsonObject();
            java.util.regex.Matcher street = java.util.regex.Pattern.compile("(.+?)(\\d+)號").matcher(place.get("primaryText").getAsString());
            if (!street.matches() || !address.contains(street.group())) continue;
            String cityArea = place.get("secondaryText").getAsString();
            JsonObject found = new JsonObject();
            found.addProperty("city", cityArea.substring(0, 3));
            found.addProperty("area", cityArea.substring(3));
            found.addProperty("route", street.group(1));
            found.addProperty("number", street.group(2));
            found.add("lat", place.get("lat"));
            found.add("lng", place.get("lng"));
            out.add(found);
        }
        return out;
    }

    /** The daily gift: a plain page of this server. */
    static Object giftUrl(StandInServer s, Req r) throws Fail {
        r.user();
        return s.baseUrl() + "pages/daily-gift";
    }
}
