/*
 * Ties the two buttons of an email dialog to the activity's overlay: confirming hides it and
 * cancelling shows it.
 */
package app.payMethod.list

import app.ui.dialog.EmailDialog
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity

internal class NetworkStatusListener(private val activity: PayMethodListActivity) : EmailDialog.EmailDialogListener {

	override fun onConfirm() {
		activity.overlay.hide()
	}

	override fun onCancel() {
		activity.overlay.show()
	}
}
