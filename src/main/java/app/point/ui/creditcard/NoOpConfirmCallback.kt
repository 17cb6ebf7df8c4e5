/*
 * Dialog callback that ignores both confirm and cancel.
 */
package app.point.ui.creditcard

import app.point.ui.BaseToolbarActivity

class NoOpConfirmCallback : BaseToolbarActivity.DialogCallback {
    override fun onConfirm() {
    }
    override fun onCancel() {}
}
