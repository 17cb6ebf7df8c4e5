/*
 * Turns a geocoding HTTP response into LocationAddress objects. ToBuyApi.parseGeocodeResponse
 * yields the results array, and each entry becomes a LocationAddress. The list is posted to the
 * listener on the main thread together with the parser's success flag and error.
 */
package app.place;

import com.norladex.comCommunity.model.googleplace.LocationAddress;

import java.util.ArrayList;

import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressArrayCallback implements HttpClient.Callback {
    public final ResultCallback listener;

    public AddressArrayCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, String result) {
        DebugLog.log(result);
        ToBuyApi.parseGeocodeResponse(result, (success, results, error) -> {
            ArrayList<LocationAddress> predictList = new ArrayList<LocationAddress>();
            if (success) {
                // Entries that throw JSONException are skipped silently, so the list can be
                // shorter than results; on failure it stays empty.
                for (int i = 0; i < results.length(); i++) {
                    try {
                        JSONObject object = results.getJSONObject(i);
                        predictList.add(new LocationAddress(object));
                    } catch (JSONException e) {
                    }
                }
            }
            // Inside the lambda, this is the enclosing callback, so this.listener is the field.
            if (this.listener != null) {
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The outer-class qualifier is needed because inside the anonymous
                        // Runnable, plain this would mean the Runnable.
                        AddressArrayCallback.this.listener.onResult(success, predictList, error);
                    }
                });
            }
        });
    }

}
