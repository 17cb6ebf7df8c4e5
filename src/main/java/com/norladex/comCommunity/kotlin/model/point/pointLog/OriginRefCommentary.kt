/*
 * Pairs an object id with a type string, used as a point log's origin reference.
 */
package com.norladex.comCommunity.kotlin.model.point.pointLog

data class OriginRefCommentary(
    var objectId: String = "",
    var type: String = ""
)
