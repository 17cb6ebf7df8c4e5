/*
 * Identifies the receiving side of a points transfer by object id and full name.
 */
package com.norladex.comCommunity.kotlin.model.point.pointLog

data class Recipient(
    var objectId: String = "",
    var fullname: String = ""
)
