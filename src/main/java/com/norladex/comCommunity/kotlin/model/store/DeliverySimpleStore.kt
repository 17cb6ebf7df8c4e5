/*
 * Holds a store's fields as mutable strings and three boolean flags; every default is empty or
 * false, so it can be built without arguments.
 */
package com.norladex.comCommunity.kotlin.model.store

data class DeliverySimpleStore (
        var name: String = "",
        var hadAccountLoggedIn: String = "",
        var tagCountOfCommentary: String = "",
        var hasStructuredMenu: String = "",
        var objectId: String = "",
        var populateOnYwDelivery: Boolean = false,
        var hasShipmentDiscount: Boolean = false,
        var hasStoreDiscount: Boolean = false)
