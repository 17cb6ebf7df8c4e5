/*
 * Turns the SMS code response into a ParcelItem with phone, verification flag and expiry date, and
 * delivers it with the success flag and error through AppContext.mainHandler.
 */
package app.login.phone;

import app.callback2.ResultCallback;
import k.m.a.p3.parcel.ParcelItem;

import org.json.JSONObject;

import app.community.api.ApiClient;
import app.update.DateUtils;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class SendCodeCallback implements HttpClient.Callback {

    public final ResultCallback callback;

    public SendCodeCallback(SmsLoginService smsLoginService, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String requestId, String responseString) {
        DebugLog.log(responseString);
        ApiClient.request(responseString, (success, response, error) -> {
            if (callback != null) {
                AppContext.mainHandler.post(
                    () -> {
                        // parse runs inside the posted runnable on the handler's thread, even when
                        // success is false.
                        callback.onResult(success, parse(response), error);
                    });
            }
        });
    }

    /**
     * Each field is read separately, so one missing key does not block the others; a null response
     * makes every read fail, leaving title and enabled at their defaults and date null.
     */
    private ParcelItem parse(JSONObject response) {
        ParcelItem result = new ParcelItem();
        try {
            result.title = response.getString("userPhone");
        } catch (Exception e) {
        }
        try {
            result.enabled = response.getBoolean("isVerified");
        } catch (Exception e) {
        }

        try {
            String expired = response.getString("smsExpiredAt");
            result.date = DateUtils.parseDate(expired);
        } catch (Exception e) {
            result.date = null;
        }
        return result;
    }
}
