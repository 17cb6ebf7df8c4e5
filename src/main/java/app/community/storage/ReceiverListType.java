/*
 * Subclassing TypeToken captures List<DeliveryReceiver> so that Gson can rebuild the cached
 * receiver list with the right element type.
 */
package app.community.storage;

import com.google.gson.reflect.TypeToken;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import java.util.List;

public class ReceiverListType extends TypeToken<List<DeliveryReceiver>> {
    public ReceiverListType(ReceiverCache cache) {
    }
}
