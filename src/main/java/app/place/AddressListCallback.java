/*
 * Converts a geocoding response into LocationAddress objects in the same way as
 * AddressArrayCallback. It parses the response with ToBuyApi.parseGeocodeResponse and wraps each
 * result entry. The list goes to the listener on the main thread with the parser's success flag
 * and error.
 */
package app.place;

import com.norladex.comCommunity.model.googleplace.LocationAddress;

import java.util.ArrayList;
import java.util.List;

import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListCallback implements HttpClient.Callback {
    public final ResultCallback listener;

    public AddressListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, String result) {
        DebugLog.log(result);
        ToBuyApi.parseGeocodeResponse(result, (success, results, error) -> {
            // Declared final so the anonymous Runnable can capture it; on failure it stays empty.
            final List<LocationAddress> predictList = new ArrayList<LocationAddress>();
            if (success) {
                // An entry that throws JSONException is skipped without logging, so the listener
                // may get fewer addresses than the response holds.
                for (int i = 0; i < results.length(); i++) {
                    try {
                        JSONObject object = results.getJSONObject(i);
                        predictList.add(new LocationAddress(object));
                    } catch (JSONException e) {
                    }
                }
            }

            // A null listener means the parsed list is simply discarded.
            if (this.listener != null) {
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified with the outer class because plain this inside the Runnable
                        // would refer to the Runnable itself.
                        AddressListCallback.this.listener.onResult(success, predictList, error);
                    }
                });
            }
        });
    }

}
