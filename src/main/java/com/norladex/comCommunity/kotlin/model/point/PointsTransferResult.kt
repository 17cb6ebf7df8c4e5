/*
 * Transfer response holding a message that defaults to empty.
 */
package com.norladex.comCommunity.kotlin.model.point

import com.norladex.comCommunity.kotlin.model.BaseDataClass

data class PointsTransferResult(
    val message: String = ""
) : BaseDataClass()
