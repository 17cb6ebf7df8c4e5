/*
 * Records one points entry for a user, linking the store, origin reference, transfer parties,
 * title and timestamp.
 */
package com.norladex.comCommunity.kotlin.model.point.pointLog

import com.norladex.comCommunity.kotlin.model.BaseDataClass
import com.norladex.comCommunity.kotlin.model.store.DeliverySimpleStore
import java.util.Date

/**
 * Every property has a default, so a no-argument constructor exists; createdAt defaults to the
 * moment the object is constructed.
 */
data class PointLog(
    var user: String = "",
    var type: String = "",
    var toBuyStore: DeliverySimpleStore = DeliverySimpleStore(),
    var points: Double = 0.0,
    var originRef: OriginRefCommentary = OriginRefCommentary(),
    var transferInfo: TransferInfo = TransferInfo(),
    var title: String = "",
    var createdAt: Date = Date()
) : BaseDataClass()
