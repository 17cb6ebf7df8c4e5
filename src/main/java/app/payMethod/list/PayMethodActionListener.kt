/*
 * Handles picks and edits from the pay-method list. Picking a bound card that has expired offers
 * to delete it. Picking any other pay method, or a card that is still valid, does nothing here. An
 * edit records the method on the activity and hands it back as the selection.
 */
package app.payMethod.list

import app.delivery.paymethod.PayMethodSelectListener
import payment.util.CreditCardUtil
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod
import app.point.ui.BaseToolbarActivity

internal class PayMethodActionListener(private val activity: PayMethodListActivity) : PayMethodSelectListener {

	override fun onPayMethodPicked(payMethod: PayMethod) {

		if (payMethod is PayMethod.BoundCard) {

			// For an expired card, confirming the dialog unbinds it by its seq through the view
			// model; cancelling leaves it bound.
			if (!CreditCardUtil.isCardNotExpired(payMethod.creditCard)) {
				activity.showConfirmDialog(
						activity.getString(R.string.credit_card_expired),
						activity.getString(R.string.confirm_to_remove_expired_credit_card, payMethod.creditCard.card4No),
						activity.getString(R.string.button_delete),
						object : BaseToolbarActivity.DialogCallback {
							override fun onConfirm() {

								val viewModel = PayMethodListActivity.viewModelOf(activity)
								viewModel.unbindCard((payMethod as PayMethod.BoundCard).creditCard.seq)
							}

							override fun onCancel() {
								// Nothing to do here
							}
						}
				)
			}
		}
	}

	override fun onPayMethodEdited(payMethod: PayMethod) {
		// The method is stored on the activity before it is returned.
		activity.payMethod = payMethod
		activity.returnSelectedPayMethod(payMethod)
	}
}
