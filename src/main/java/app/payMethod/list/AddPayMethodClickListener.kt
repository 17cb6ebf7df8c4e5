/*
 * Gates adding a card on the logged-in user having an email. If the user has no email, the
 * activity's email-binding flow runs first, and the add-card screen opens only when that flow
 * reports success.
 */
package app.payMethod.list

import android.view.View
import app.community.api.ApiClient
import app.callback2.ResultCallback
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import com.norladex.comCommunity.model.user.LoginUser
import org.json.JSONObject

internal class AddPayMethodClickListener(private val activity: PayMethodListActivity) : View.OnClickListener {

	override fun onClick(v: View) {

		val loginUser = LoginUser.getInstance()
		val email = loginUser.me.email

		// An empty email string means no email is on file.
		if (email.length == 0) {
			PayMethodListActivity.bindEmail(activity, object : ResultCallback<JSONObject> {

				override fun onResult(statusCode: Boolean, response: JSONObject?, errorHandler: ApiClient.ApiError?) {

					val jsonObject = response as JSONObject?

					if (statusCode) {
						activity.showAddCard()
					} else {
						// On failure, the error's message is shown as a toast and the add-card
						// screen stays closed.
						PayMethodListActivity.showToast(activity, errorHandler!!.message)
					}
				}
			})
		} else {
			activity.showAddCard()
		}
	}
}
