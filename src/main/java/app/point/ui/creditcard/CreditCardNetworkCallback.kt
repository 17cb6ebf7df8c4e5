/*
 * Email dialog listener for the card screen: confirming hides the loading overlay, and cancelling
 * shows it.
 */
package app.point.ui.creditcard

import app.ui.dialog.EmailDialog
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity

class CreditCardNetworkCallback(private val activity: CreditCardListActivity) : EmailDialog.EmailDialogListener {
    override fun onConfirm() {
        activity.getOverlay().hide()
    }

    override fun onCancel() {
        activity.getOverlay().show()
    }
}
