/*
 * Background intent service that clears the unread group-buy badge state for any intent it
 * receives.
 */
package com.norladex.comCommunity.service

import android.app.IntentService
import android.content.Intent
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager

class DeleteGroupBuyInRecordNotificationService : IntentService("DeleteNotificationService") {
    override fun onHandleIntent(intent: Intent?) {
        BadgeManager.clearUnreadGroupBuys()
    }
}
