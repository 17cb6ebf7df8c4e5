/*
 * Groups a transfer's recipient and sender, each starting as a default-constructed instance.
 */
package com.norladex.comCommunity.kotlin.model.point.pointLog

data class TransferInfo(
    var recipient: Recipient = Recipient(),
    var sender: Sender = Sender()
)
