/*
 * Completes a region request once its shipment query returns. On success it stores the first
 * returned shipment, if any, as the region's adminShipment. It then always reports success with
 * the region to the wrapped callback, even when the query failed.
 */
package app.analytics;

import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryShipment;

import java.util.ArrayList;

import app.callback2.ResultCallback;
import app.community.api.ApiClient.ApiError;
import app.community.storage.DeliveryOrderDetail;

public class ShipmentCallback implements ResultCallback{

    public final DeliveryRegion region;
    public final ResultCallback callback;


    public ShipmentCallback(DeliveryRegion region, ResultCallback callback) {
        this.region = region;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSuccess, Object rawdata, ApiError error) {
        // The cast comes before the success check; the shipments field is read only on success.
        DeliveryOrderDetail od = (DeliveryOrderDetail) rawdata;
        if (isSuccess) {
            final ArrayList<DeliveryShipment> shipmentArrayList = od.shipments;
            if (shipmentArrayList.size() > 0) {
                region.adminShipment = shipmentArrayList.get(0);
            }
        }
        callback.onResult(true, region, new ApiError());
    }
}
