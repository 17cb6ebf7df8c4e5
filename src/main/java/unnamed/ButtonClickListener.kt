package unnamed

import android.view.View
import app.ui.dialog.OkCancelDialog

/**
 * The buttons of OkCancelDialog: 0 is OK, 1 is cancel. Either closes the dialog, then runs its
 * callback when one was given.
 */
class ButtonClickListener(private val which: Int, private val dialog: OkCancelDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        (if (which == 0) dialog.okListener else dialog.cancelListener)?.onAction(dialog)
    }
}
