package server;

import com.google.gson.JsonObject;
import server.StandInServer.Req;

/** Push messages: the click log of an opened push notification, kept with its user. */
final class Push {
    private Push() {}

    static void register(StandInServer s) {
        s.route("POST", "pushContentClickLogs", r -> clickLog(s, r));
    }

    static Object clickLog(StandInServer s, Req r) {
        JsonObject row = r.params.deepCopy();
        JsonObject user = r.userOrNull();
        if (user != null) row.addProperty("user", user.get("objectId").getAsString());
        return s.insert("pushContentClickLogs", row);
    }
}
