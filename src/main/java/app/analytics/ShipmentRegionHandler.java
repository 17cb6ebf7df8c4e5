/*
 * Picks the first region from a region list result and passes it to the wrapped callback. A failed
 * or empty result is reported as failure with null data. A region with no shipments first triggers
 * a shipment query, and the ShipmentCallback sets that region's adminShipment before completing
 * the same callback.
 */
package app.analytics;

import com.norladex.comCommunity.model.delivery.DeliveryRegion;

import java.util.ArrayList;

import app.community.api.ApiClient.ApiError;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the admin shipment of the first delivery region when it has no shipments
 *
 */


public class ShipmentRegionHandler implements ResultCallback{

    public final ResultCallback callback;

    public ShipmentRegionHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSuccess, Object rawdata, ApiError error) {
        // Unchecked cast; the list is only dereferenced after isSuccess is confirmed.
        ArrayList<DeliveryRegion> data = (ArrayList<DeliveryRegion>)rawdata;
        if (!isSuccess) {
            callback.onResult(false, null, new ApiError());
        } else if (data.size() > 0) {
            final DeliveryRegion r = data.get(0);
            if (r.shipments.size() == 0) {
                //fetch shipment data for the region
                final ResultCallback shipmentCallback = this.callback;
                JSONArray conditions = new JSONArray();
                // If building the condition throws, the stack trace is printed and the query runs
                // with an empty conditions array.
                try {
                    final JSONObject condition = new JSONObject();
                    condition.put("type", "anybody");
                    conditions.put(condition);
                } catch (JSONException de) {
                    de.printStackTrace();
                }
                // The query sends one condition whose type is "anybody", plus an empty second
                // array.
                ToBuyApi.ShipmentQuery.queryShipment(false, conditions, new JSONArray(), new ShipmentCallback(r, shipmentCallback));
            } else {
                callback.onResult(true, r, new ApiError());
            }
        } else {
            callback.onResult(false, null, new ApiError());
        }
    }
}
