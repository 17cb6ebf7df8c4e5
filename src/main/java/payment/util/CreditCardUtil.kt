/*
 * Helpers for saved credit cards: one finds the logged-in user's default card, one checks whether
 * a card's token life is still in the future, and one maps the first six card digits to a brand
 * drawable.
 */
package payment.util

import androidx.annotation.DrawableRes
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import com.norladex.comCommunity.model.user.LoginUser

object CreditCardUtil {
	@JvmStatic
	fun getDefaultCreditCard() : CreditCard? {
		// Scans the list in order and returns the first card marked default, or null when there is
		// none.
		val creditCardList = LoginUser.getInstance().me.creditCardList
		var defaultCreditCard: CreditCard? = null

		for (card in creditCardList) {
			if (card.isDefault) {
				defaultCreditCard = card
				break
			}
		}
		return defaultCreditCard
	}

	@JvmStatic
	fun isCardNotExpired(creditCard: CreditCard) : Boolean {
		val tokenLife = creditCard.tokenLife
		// A null tokenLife counts as not expired, and a time equal to now counts as expired.
		return tokenLife == null || tokenLife.time > System.currentTimeMillis()
	}

	@JvmStatic
	@DrawableRes
	fun getCardBrandIcon(card6No: String) : Int {
		// Any length other than 6 gives 0, which falls in no range and so gets the add-card
		// drawable; a six-character value must be all digits for parseInt to succeed.
		val cardId6No = if (card6No.length == 6) Integer.parseInt(card6No) else 0
		// The ranges do not overlap, so the order of the checks does not change the result; for
		// example, "412345" gives 412345, which lies in 400000..499999 and selects ic_visa.
		val iconRes = when {
			VISA_START_NO <= cardId6No && cardId6No <= VISA_END_NO -> R.drawable.ic_visa

			JCB_START_NO <= cardId6No && cardId6No <= JCB_END_NO -> R.drawable.ic_jcb

			MASTER_START_NO_1 <= cardId6No && cardId6No <= MASTER_END_NO_1 ||
					MASTER_START_NO_2 <= cardId6No && cardId6No <= MASTER_END_NO_2 -> R.drawable.ic_master

			else -> R.drawable.ic_btn_add_creditcard
		}
		return iconRes
	}

	/**
	 * All bounds are inclusive.
	 */
	private const val VISA_START_NO = 400000
	private const val VISA_END_NO   = 499999

	private const val JCB_START_NO  = 352800
	private const val JCB_END_NO    = 358999

	private const val MASTER_START_NO_1 = 222100
	private const val MASTER_END_NO_1   = 272099
	private const val MASTER_START_NO_2 = 510000
	private const val MASTER_END_NO_2   = 559999
}
