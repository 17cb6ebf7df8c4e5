package app.payMethod.list

import app.point.ui.BaseToolbarActivity

// Dialog callback that ignores both buttons
internal class NoOpDialogCallback : BaseToolbarActivity.DialogCallback {
	/**
	 * Both buttons do nothing, so dismissing the dialog has no side effects.
	 */
	override fun onConfirm() {
	}

	override fun onCancel() {
	}
}
