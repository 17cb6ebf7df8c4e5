/*
 * Wraps the UserRewards read from a response's "myPage" object; both constructors leave status
 * non-null, falling back to an empty UserRewards.
 */
package k.m.a.p3.badges;

import app.message.read.UserRewards;

import org.json.JSONObject;

public class BadgeStatus {
    public UserRewards status;

    public BadgeStatus() {
        this.status = new UserRewards();
    }

    public BadgeStatus(JSONObject json) {
        // Sets the empty default first, so a missing "myPage" key, a null json or any parse
        // exception keeps it.
        this();
        try {
            if (json.has("myPage")) {
                this.status = new UserRewards(json.getJSONObject("myPage"));
            }
        } catch (Exception ignored) {

        }
    }
}
