package app.community.core.api.user;

import com.norladex.comCommunity.model.user.LoginUser;

import org.json.JSONObject;

import java.util.HashMap;

import app.callback.JsonResponseCallback;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.update.HttpClient;

/**
 * Profile requests for the signed-in user.
 */
public class UserApi {
    /**
     * PATCHes the given profile fields (for example "fullname") onto users/:user and reports the
     * updated user object.
     */
    public static void updateProfile(JSONObject profile, ResultCallback<JSONObject> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        HttpClient.patch(ThemeUtils.userPath(LoginUser.instance.getUserId()), profile, headers,
                new JsonResponseCallback(callback));
    }
}
