/*
 * Receiver name, phone and a boxed selected flag, set directly rather than parsed from JSON.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

public class DeliveryReceiver implements Serializable{
    public String receiverName = "";
    public String receiverPhone = "";
    public Boolean selected = false;

    public DeliveryReceiver() {
    }
}
