/*
 * Rebuilds the pay-method radio group from scratch each time the card list changes. Cash and
 * PiWallet rows are always added, and each is enabled only when its server key is in the
 * activity's supported methods. Each bound card then gets a row. With no bound cards, a generic
 * card row appears only for users who have paid an order by card. Finally, the row matching the
 * activity's current pay method is checked without firing the select listener.
 */
package app.payMethod.list

import android.view.View
import androidx.lifecycle.Observer
import app.callback.getThemeAttrColor
import app.delivery.paymethod.PayMethodView
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod
import com.norladex.comCommunity.model.user.LoginUser

internal class PayMethodListUpdater(private val activity: PayMethodListActivity) : Observer<List<CreditCard>> {

	override fun onChanged(list: List<CreditCard>) {

		val listActivity = activity

		val payMethodRadioGroup = listActivity.payMethodRadioGroup

		// Clearing the group first keeps rows from piling up on repeated emissions.
		payMethodRadioGroup.removeAllViews()

		val colorMain = getThemeAttrColor(listActivity, R.attr.colorMain)
		val colorTextMinus2 = getThemeAttrColor(listActivity, R.attr.colorTextMinus2)

		val cashPayMethod = PayMethod.Cash()

		if (listActivity.supportedPayMethods.contains(cashPayMethod.serverKey)) {
			// A disabled reason wins over a subtitle hint: if both exist for cash, the row is
			// disabled and shows the reason.
			if (listActivity.disabledReasons[cashPayMethod.key] != null) {
				payMethodRadioGroup.addPayMethod(cashPayMethod, false, listActivity.disabledReasons[cashPayMethod.key])
			} else if (listActivity.subTitleHints[cashPayMethod.key] != null) {
				payMethodRadioGroup.addPayMethod(cashPayMethod, true, listActivity.subTitleHints[cashPayMethod.key])
			} else {
				payMethodRadioGroup.addPayMethod(cashPayMethod, true)
			}
		} else {
			// Unsupported cash is still listed, but disabled and with no text.
			payMethodRadioGroup.addPayMethod(cashPayMethod, false)
		}

		val piWalletPayMethod = PayMethod.PiWallet(subTitleColorInt = colorMain)
		payMethodRadioGroup.addPayMethod(piWalletPayMethod, listActivity.supportedPayMethods.contains(piWalletPayMethod.serverKey))

		if (list.isNotEmpty()) {
			for (creditCard in list) {
				val boundCardPayMethod = PayMethod.BoundCard(creditCard = creditCard)
				payMethodRadioGroup.addPayMethod(boundCardPayMethod, listActivity.supportedPayMethods.contains(boundCardPayMethod.serverKey)).also {
					// The "new" badge shows only for cards in the activity's boundCreditCards.
					val isNewCard = listActivity.boundCreditCards.contains(creditCard)
					it.newBadgeTextView.visibility = if (isNewCard) View.VISIBLE else View.GONE
				}
			}
		} else {

			val loginUser = LoginUser.getInstance()
			val me = loginUser.me
			if (me.isUsedCardPaidOrder) {

				val cardPayMethod = PayMethod.Card(subTitleColorInt = colorTextMinus2)
				payMethodRadioGroup.addPayMethod(cardPayMethod, listActivity.supportedPayMethods.contains(cardPayMethod.serverKey))
			}
		}

		val selectedPayMethod = listActivity.payMethod

		// Check only the view that shows the selected pay method
		for (i in 0 until payMethodRadioGroup.childCount) {
			val child = payMethodRadioGroup.getChildAt(i)
			if (child is PayMethodView) {
				// Bound cards are matched by seq because each card row holds its own PayMethod
				// instance. For example, a selected card with seq "7" checks only the row whose
				// card seq is "7".
				if (selectedPayMethod is PayMethod.BoundCard) {
					if (child.payMethod is PayMethod.BoundCard) {
						child.setCheckedWithoutTriggeringListener((child.payMethod as PayMethod.BoundCard).creditCard.seq == selectedPayMethod.creditCard.seq)
					} else {
						child.setCheckedWithoutTriggeringListener(false)
					}
				} else {
					// Other methods are matched by class name, so any Cash row matches a selected
					// Cash whatever its fields.
					child.setCheckedWithoutTriggeringListener(child.payMethod.javaClass.name == selectedPayMethod.javaClass.name)
				}
			}
		}
	}
}
