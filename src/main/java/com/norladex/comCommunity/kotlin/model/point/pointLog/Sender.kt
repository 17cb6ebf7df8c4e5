/*
 * Identifies the sending side of a points transfer by object id and full name.
 */
package com.norladex.comCommunity.kotlin.model.point.pointLog

data class Sender(
    var objectId: String = "",
    var fullname: String = ""
)
