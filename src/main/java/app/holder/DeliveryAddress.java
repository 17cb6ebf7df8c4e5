/*
 * Keeps the given DeliveryLocation in a final public field.
 */
package app.holder;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;

public class DeliveryAddress {
    public final DeliveryLocation location;

    public DeliveryAddress(String name, DeliveryLocation location) {
        this.location = location;
    }
}
