package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Fail;
import server.StandInServer.Req;

/**
 * The mine tab: short links for the invite code's deep link, in place of the link
 * shortener the app was written for; the user's push messages, newest first, a page at a time;
 * uploaded pictures (a multipart POST to files) kept as file rows with their address, their bytes served there; a store's
 * photo applications (uploadFileApplications): one per uploaded picture with its category and
 * caption, or the store's list when no imageInfo is sent.
 */
final class Mine {
    private Mine() {}

    static void register(StandInServer s) {
        s.route("POST", "shortLinks", r -> shorten(s, r));
        s.route("POST", "files", r -> upload(s, r));
        s.route("GET", "files/:file", r -> file(s, r));
        s.route("POST", "uploadFileApplications", r -> applications(s, r));
        s.route("GET", "uploadFileApplications", r -> applications(s, r)); // a store's pictures (the image menu's menu pages)
        s.route("POST", "pushContents", r -> pushContents(s, r));
        s.route("GET", "shortLinks/:code", r -> s.need("shortLinks", r.path.get("code"), "短網址").get("url").getAsString());
    }

    /** One short link per long one in urls, the same long link getting the same short one. */
    static Object shorten(StandInServer s, Req r) throws Fail {
        r.user();
        JsonArray out = new JsonArray();
        for (JsonElement url : r.list("urls")) {
            JsonObject row = null;
            for (JsonElement e : s.table("shortLinks")) {
                if (e.getAsJsonObject().get("url").equals(url)) row = e.getAsJsonObject();
            }
            if (row == null) {
                row = new JsonObject();
                row.add("url", url);
                s.insert("shortLinks", row);
            }
            out.add(s.baseUrl() + "shortLinks/" + row.get("objectId").getAsString());
        }
        return out;
    }

    /** The signed-in user's push messages, newest first, skip and limit as asked. */
    static Object pushContents(StandInServer s, Req r) throws Fail {
        String user = r.user().get("objectId").getAsString();
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement e : s.table("pushContents")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(user)) mine.add(e.getAsJsonObject());
        }
        mine.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
        JsonArray out = new JsonArray();
        int skip = r.num("skip", 0), limit = r.num("limit", 50);
        for (int i = skip; i < mine.size() && i < skip + limit; i++) out.add(mine.get(i));
        return out;
    }

    /** A picture uploaded by the signed-in user: a file row whose url and thumbImage name it. */
    static Object upload(StandInServer s, Req r) throws Fail {
        String user = r.user().get("objectId").getAsString();
        if (r.str("fileName").isEmpty()) throw new Fail(400, "沒有上傳的檔案");
        JsonObject file = new JsonObject();
        file.addProperty("user", user);
        file.addProperty("name", r.str("fileName"));
        file.addProperty("size", r.num("size", 0));
        s.insert("files", file);
        s.fileBytes.put(file.get("objectId").getAsString(), r.file);
        file.addProperty("url", s.baseUrl() + "files/" + file.get("objectId").getAsString());
        JsonObject thumb = new JsonObject();
        thumb.add("url", file.get("url"));
        thumb.add("filename", file.get("name"));
        file.add("thumbImage", thumb);
        return file;
    }

    /** An uploaded file's bytes at the url its row gives. */
    static Object file(StandInServer s, Req r) throws Fail {
        byte[] bytes = s.fileBytes.get(r.path.get("file"));
        if (bytes == null) throw new Fail(404, "找不到檔案");
        String name = s.need("files", r.path.get("file"), "檔案").get("name").getAsString().toLowerCase();
        return new StandInServer.Raw(name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    /** Files the user uploaded sent for a store (imageInfo: image id, type, description); without imageInfo, the store's. */
    static Object applications(StandInServer s, Req r) throws Fail {
        String user = r.user().get("objectId").getAsString();
        JsonObject store = s.need("toBuyStores", r.str("toBuyStoreId"), "店家");
        JsonArray out = new JsonArray();
        if (!r.params.has("imageInfo")) {
            for (JsonElement e : s.table("uploadFileApplications")) {
                if (e.getAsJsonObject().get("toBuyStore").getAsJsonObject().get("objectId").equals(store.get("objectId"))) out.add(e);
            }
            return out;
        }
        JsonArray info = r.list("imageInfo");
        if (info.size() == 0) throw new Fail(400, "沒有照片");
        for (JsonElement e : info) {
            JsonObject picture = e.getAsJsonObject();
            JsonObject file = picture.has("image") ? s.find("files", picture.get("image").getAsString()) : null;
            if (file == null || !file.get("user").getAsString().equals(user)) throw new Fail(400, "照片尚未上傳");
            JsonObject image = new JsonObject();
            image.add("url", file.get("url"));
            image.add("thumbImage", file.get("thumbImage"));
            JsonObject row = new JsonObject();
            row.add("image", image);
            row.addProperty("file", file.get("objectId").getAsString());
            row.addProperty("type", picture.has("type") ? picture.get("type").getAsString() : "");
            row.addProperty("description", picture.has("description") ? picture.get("description").getAsString() : "");
            row.addProperty("url", r.str("url"));
            row.addProperty("floatingWatermark", r.str("floatingWatermark"));
            JsonObject shop = new JsonObject();
            shop.add("objectId", store.get("objectId"));
            shop.add("name", store.get("name"));
            row.add("toBuyStore", shop);
            row.addProperty("user", user);
            out.add(s.insert("uploadFileApplications", row));
        }
        return out;
    }
}
