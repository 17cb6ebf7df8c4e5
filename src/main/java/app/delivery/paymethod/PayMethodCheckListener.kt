package app.delivery.paymethod

import android.widget.CompoundButton

/**
 * Listen to check-state changed and invoke listener.
 */
class PayMethodCheckListener(private val owner: PayMethodView) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
		// An expired card unchecks itself instead of notifying, which re-enters this listener. The
		// second call hits this same branch and sets false again, so it stops there.
		if (owner.enableButNotCheckable) {
			owner.getCheckBox().isChecked = false
		}
		else {
			owner.onSelectPayMethodListener?.onPayMethodRemoved(owner.payMethod)
		}
	}
}
