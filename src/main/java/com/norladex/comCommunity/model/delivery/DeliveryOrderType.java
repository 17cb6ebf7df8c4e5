/*
 * Lists the five kinds of delivery order this model tells apart.
 */
package com.norladex.comCommunity.model.delivery;

public enum DeliveryOrderType {
    general,
    systemGroup,
    systemGroupSub,
    storeConsignment,
    customerPurchase
}
