/*
 * Posts the phone number as a JSON body, with no extra headers, to the login SMS endpoint and
 * hands the reply to SendCodeCallback.
 */
package app.login.phone;

import java.util.HashMap;

import app.callback2.ResultCallback;
import k.m.a.p3.parcel.ParcelItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.community.api.ApiClient;
import app.update.HttpClient;

public class SmsLoginService {

    public void requestSmsCode(String phone, ResultCallback<ParcelItem> callback) {
        HashMap<String, String> head = new HashMap<>();
        final String url = ApiClient.baseUrl + "verifiedCode/sendSMSForLogin";
        JSONObject body = new JSONObject();

        try {
            body.put("phone", phone);
        } catch (JSONException e) {
            // A failed put is only logged; the request below is still sent.
            e.printStackTrace();
        }

        HttpClient.post(url, body, head, new SendCodeCallback(this, callback));
    }
}
