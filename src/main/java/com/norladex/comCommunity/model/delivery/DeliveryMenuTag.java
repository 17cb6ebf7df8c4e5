/*
 * Menu tag whose whole state is parsed by DeliveryTag's JSON constructor; it adds nothing of its
 * own.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryMenuTag extends DeliveryTag implements Serializable {

    public DeliveryMenuTag(JSONObject json) {
        super(json);
    }

}
