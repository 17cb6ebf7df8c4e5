/*
 * Turns pay-method keys into localized names joined by "、", skipping unknown keys; when nothing is
 * recognized, it returns the cash-on-delivery text.
 */
package payment.util

import android.content.Context
import com.norladex.comCommunity.R

object PayMethodFormatter {

	@JvmStatic
	fun formatPayMethods(payMethodList: List<String>, context: Context): String {
		val stringBuilder = StringBuilder()
		// Starts empty so the first name gets no leading separator; for example, ["card", "x",
		// "cash"] becomes the card name, then "、", then the cash name.
		var separator = ""
		for (payMethod in payMethodList) {
			val iteratedContent = when(payMethod) {
				"card"      -> context.getString(R.string.credit_card_method)
				"piWallet"  -> context.getString(R.string.pi_wallet)
				"cash"      -> context.getString(R.string.payment_cash_for_delivery)
				else        -> ""
			}
			if (iteratedContent.isNotEmpty()) {
				stringBuilder.append(separator)
				stringBuilder.append(iteratedContent)
				separator = "、"
			}
		}
		var result = stringBuilder.toString()
		// Reached for an empty list or a list of only unknown keys.
		if (result.isEmpty()) {
			result = context.getString(R.string.payment_cash_for_delivery)
		}

		return result
	}


}
