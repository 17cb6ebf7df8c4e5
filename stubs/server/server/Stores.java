package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import server.StandInServer.Fail;
import server.StandInServer.Req;

/**
 * Finding stores: the three keyword searches near a place (store name, product name,
 * ingredients), which are logged per county and district for the hot-search tags; a campaign's
 * stores; a store's push setting and notices, and its notice page; the fee multiple at a place; the
 * count of each statistic of a store (a tap on it in a list).
 */
final class Stores {
    private Stores() {}

    static void register(StandInServer s) {
        s.route("GET", "toBuyStores/search", r -> search(s, r));
        s.route("POST", "discoveryFoodSearchLogs/hotSearch", r -> hotSearch(s, r));
        s.route("POST", "toBuyStores", r -> campaignStores(s, r));
        s.route("POST", "toBuyStores/:storeId/pushSetting", r -> pushSetting(s, r));
        s.route("POST", "users/storePushSetting", r -> setPush(s, r));
        s.route("POST", "toBuyStoreNotices", r -> notices(s, r));
        s.route("GET", "pages/store-notice/:storeId", r -> noticePage(s, r));
        s.route("PATCH", "toBuyStoreStatistics/increaseCount", r -> increaseCount(s, r));
        s.route("POST", "deliveries/simulatedShipmentMultiple", r -> shipmentMultiple(s, r));
    }

    /** The nearest landmark within landmarkKm of the place, or null. */
    private static JsonObject landmarkNear(StandInServer s, double lat, double lng) {
        JsonObject nearest = null;
        double best = s.data.get("landmarkKm").getAsDouble();
        for (JsonElement e : s.table("landmarks")) {
            JsonArray loc = e.getAsJsonObject().getAsJsonArray("loc");
            double d = Delivery.km(lat, lng, loc.get(1).getAsDouble(), loc.get(0).getAsDouble());
            if (d <= best) {
                best = d;
                nearest = e.getAsJsonObject();
            }
        }
        return nearest;
    }

    private static boolean reaches(JsonObject store, double lat, double lng) {
        JsonArray loc = store.getAsJsonArray("loc");
        return store.get("isVisible").getAsBoolean()
                && Delivery.km(lat, lng, loc.get(1).getAsDouble(), loc.get(0).getAsDouble()) <= store.get("rangeKm").getAsDouble();
    }

    /** Ids of the stores reaching the place whose name (storeName), a product's name (productName) or a product's ingredient (ingredients) holds the keywords. */
    static Object search(StandInServer s, Req r) throws Fail {
        String keywords = r.str("keywords").trim();
        String searchFor = r.str("searchFor");
        double lat = r.dbl("lat", Double.NaN), lng = r.dbl("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail(400, "缺少位置");
        JsonArray out = new JsonArray();
        if (keywords.isEmpty()) return out;
        for (JsonElement e : s.table("toBuyStores")) {
            JsonObject store = e.getAsJsonObject();
            if (!reaches(store, lat, lng)) continue;
            String id = store.get("objectId").getAsString();
            boolean hit = false;
            if (searchFor.equals("storeName")) {
                hit = store.get("name").getAsString().contains(keywords);
            } else {
                for (JsonElement p : s.table("toBuyStoreProducts")) {
                    JsonObject product = p.getAsJsonObject();
                    if (!product.has("toBuyStore") || !product.get("toBuyStore").getAsString().equals(id)) continue;
                    if (searchFor.equals("productName")) hit |= product.get("name").getAsString().contains(keywords);
                    else if (searchFor.equals("ingredients") && product.has("ingredients")) {
                        for (JsonElement i : product.getAsJsonArray("ingredients")) hit |= i.getAsString().contains(keywords);
                    }
                }
            }
            if (hit) out.add(id);
        }
        JsonObject landmark = landmarkNear(s, lat, lng);
        if (landmark != null && searchFor.equals("storeName")) {
            JsonObject log = new JsonObject();
            log.addProperty("keywords", keywords);
            log.addProperty("city", landmark.get("addressCity").getAsString().replace("台", "臺"));
            log.addProperty("area", landmark.get("addressArea").getAsString().replace("台", "臺"));
            s.insert("discoveryFoodSearchLogs", log);
        }
        return out;
    }

    /** The county and district's most searched keywords, most first, at most limit. */
    static Object hotSearch(StandInServer s, Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : s.table("discoveryFoodSearchLogs")) {
            JsonObject log = e.getAsJsonObject();
            if (log.get("city").getAsString().equals(r.str("city")) && log.get("area").getAsString().equals(r.str("area"))) {
                counts.merge(log.get("keywords").getAsString(), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (int i = 0; i < ranked.size() && i < r.num("limit", 5); i++) out.add(ranked.get(i).getKey());
        return out;
    }

    /** A campaign's stores, each (includeRegions) with the landmark near the place and its region. */
    static Object campaignStores(StandInServer s, Req r) throws Fail {
        JsonObject campaign = s.need("toBuyActivities", r.str("activityId"), "活動");
        JsonObject landmark = landmarkNear(s, r.dbl("lat", 0), r.dbl("lng", 0));
        JsonArray out = new JsonArray();
        for (JsonElement id : campaign.getAsJsonArray("toBuyStores")) {
            JsonObject store = s.find("toBuyStores", id.getAsString());
            if (store == null) continue;
            store = Delivery.withDiscounts(s, store);
            if (landmark != null && r.str("includeRegions").equals("true")) {
                JsonObject near = landmark.deepCopy();
                JsonArray regions = new JsonArray();
                regions.add(s.find("regions", landmark.get("region").getAsString()));
                near.add("regions", regions);
                store.add("landmark", near);
            }
            out.add(store);
        }
        return out;
    }

    private static JsonArray disallowed(JsonObject store) {
        if (!store.has("disallowedPushUsers")) store.add("disallowedPushUsers", new JsonArray());
        return store.getAsJsonArray("disallowedPushUsers");
    }

    /** Who has turned the store's pushes off (everyone else gets them). */
    static Object pushSetting(StandInServer s, Req r) throws Fail {
        r.user();
        return setting(s.need("toBuyStores", r.path.get("storeId"), "店家"));
    }

    /** A store's push setting, as the switch reads it. */
    private static JsonObject setting(JsonObject store) {
        JsonObject out = new JsonObject();
        out.addProperty("toBuyStore", store.get("objectId").getAsString());
        out.add("disallowedPushUsers", disallowed(store));
        out.add("allowedPushUsers", new JsonArray());
        return out;
    }

    /** The user's push switch for a store (isAllow). */
    static Object setPush(StandInServer s, Req r) throws Fail {
        JsonPrimitive me = new JsonPrimitive(r.user().get("objectId").getAsString());
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        JsonArray off = disallowed(store);
        off.remove(me);
        if (!r.str("isAllow").equals("true")) off.add(me);
        return setting(store);
    }

    /** The fee multiple at a place (the same all over here). */
    static Object shipmentMultiple(StandInServer s, Req r) throws Fail {
        r.user();
        JsonObject out = new JsonObject();
        out.add("multiple", s.data.get("shipmentMultiple"));
        return out;
    }

    /** A store's notices, newest first, at most limit. */
    static Object notices(StandInServer s, Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.table("toBuyStoreNotices")) {
            if (e.getAsJsonObject().get("toBuyStore").getAsString().equals(r.str("toBuyStoreId"))) mine.add(e.getAsJsonObject());
        }
        mine.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < mine.size() && i < r.num("limit", 20); i++) out.add(mine.get(i));
        return out;
    }

    /** The store's notices as a page (a store-notice push and the store's activities row open it). */
    static Object noticePage(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.path.get("storeId"), "店家");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(store.get("name").getAsString()).append("</title></head><body><h1>").append(store.get("name").getAsString()).append("</h1>");
        r.params.addProperty("toBuyStoreId", store.get("objectId").getAsString());
        for (JsonElement e : (JsonArray) notices(s, r)) {
            html.append("<h2>").append(e.getAsJsonObject().get("title").getAsString()).append("</h2><p>")
                    .append(e.getAsJsonObject().get("content").getAsString()).append("</p>");
        }
        return new StandInServer.Page(html.append("</body></html>").toString());
    }

    /** Counts one statistic (type, e.g. clickFromList) of the store. */
    static Object increaseCount(StandInServer s, Req r) throws Fail {
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        if (!store.has("statistics")) store.add("statistics", new JsonObject());
        JsonObject counts = store.getAsJsonObject("statistics");
        String type = r.str("type");
        counts.addProperty(type, (counts.has(type) ? counts.get(type).getAsInt() : 0) + 1);
        return counts;
    }
}
