package app.delivery.paymethod

import android.widget.CompoundButton

/**
 * Listen to check-state changed and invoke listener.
 */
class PayMethodCheckListener(private val owner: PayMethodView) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
		// An expired card reports the tap as a click (the picker then offers to remove it) and
		// unchecks itself, which re-enters this listener unchecked; that call only unchecks again.
		if (owner.enableButNotCheckable) {
			if (isChecked) owner.onSelectPayMethodListener?.onPayMethodClicked(owner.payMethod)
			owner.getCheckBox().isChecked = false
		}
		else {
			owner.onSelectPayMethodListener?.onPayMethodRemoved(owner.payMethod)
		}
	}
}
