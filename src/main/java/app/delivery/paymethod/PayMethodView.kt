/*
 * A list row for one pay method: it inflates a layout with a title, a subtitle, a card-brand icon
 * and a checkbox, then fills them in according to the PayMethod subtype passed to the constructor.
 * Check-state changes go through PayMethodCheckListener, which reads payMethod,
 * enableButNotCheckable and onSelectPayMethodListener from this view and reports to that listener.
 * Expired bound cards set enableButNotCheckable, so a tap is reported as a click and the box
 * unchecks itself. setEnabled(false) greys the row out and labels it unsupported.
 * setCheckedWithoutTriggeringListener changes the box without any callback.
 */
package app.delivery.paymethod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.getColorFromAttr
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod
import common.util.ResourceUtils
import payment.util.CreditCardUtil

class PayMethodView(context: Context, pm: PayMethod = PayMethod.None()): ConstraintLayout(context) {
	/**
	 * Kept in a field so that setCheckedWithoutTriggeringListener can reattach this same instance
	 * after detaching it.
	 */
	val checkedChangeListener: CompoundButton.OnCheckedChangeListener = PayMethodCheckListener(this)

	private lateinit var titleTextView: TextView
	private lateinit var subTitleTextView: TextView

	lateinit var newBadgeTextView: TextView

	private lateinit var checkBox: CheckBox
	private lateinit var cardIconImageView: ImageView
	/**
	 * Receives the select, click and remove reports from both the check listener and
	 * notifySelected; when it is null, nothing is reported.
	 */
	var onSelectPayMethodListener: PayMethodActionListener? = null
	var payMethod: PayMethod = PayMethod.None()
	/**
	 * Set to true in init, and only for a bound card whose token life has passed.
	 */
	var enableButNotCheckable = false

	init {
		LayoutInflater.from(context).apply {
			// With this view as the root, the layout's children are attached here, so the
			// findViewById calls below find them.
			inflate(R.layout.radio_button_pay_method, this@PayMethodView)
		}
		titleTextView = findViewById(R.id.titleTextView)
		subTitleTextView = findViewById(R.id.subTitleTextView)
		newBadgeTextView = findViewById(R.id.newBadgeTextView)
		checkBox = findViewById(R.id.checkBox)
		cardIconImageView = findViewById(R.id.cardIconImageView)

		// Replaces the default None, so the listeners and setEnabled see the constructor's pay
		// method.
		payMethod = pm

		checkBox.setOnCheckedChangeListener(checkedChangeListener)

		// CompoundButton toggles before it runs click listeners, so notifySelected sees the state
		// after the tap.
		checkBox.setOnClickListener {
			notifySelected()
		}

		// Tapping the row only checks the box and never unchecks it, so tapping a row that is
		// already checked does nothing; the change itself is reported through
		// checkedChangeListener.
		setOnClickListener {
			if (checkBox.isChecked.not()) {
				checkBox.isChecked = true
			}
		}

		// 初始化 View
		when(pm) {
			is PayMethod.Cash -> {
				titleTextView.text = resources.getString(pm.titleRes)
			}
			is PayMethod.PiWallet -> {
				titleTextView.text = context.getString(pm.titleRes)
				subTitleTextView.text = ResourceUtils.getDictionaryString(context, pm.subTitleDictionaryKey)
				subTitleTextView.visibility = View.VISIBLE
				subTitleTextView.setTextColor(pm.subTitleColorInt)
			}
			is PayMethod.Card -> {
				titleTextView.text = resources.getString(pm.titleRes)
				subTitleTextView.text = resources.getString(pm.subTitleRes)
				subTitleTextView.visibility = View.VISIBLE
				subTitleTextView.setTextColor(pm.subTitleColorInt)
			}
			is PayMethod.BoundCard -> {
				val card = pm.creditCard
				// 顯示卡號
				titleTextView.text = resources.getString(R.string.credit_card_number_with_hidden_sign, card.card4No)

				// 付款方式不可選的狀態
				if (CreditCardUtil.isCardNotExpired(card).not()) {
					subTitleTextView.visibility = View.VISIBLE
					subTitleTextView.setText(R.string.credit_card_expired_with_emoji)

					titleTextView.setTextColor(getColorFromAttr(context, R.attr.colorTextMinus3))
					subTitleTextView.setTextColor(getColorFromAttr(context, R.attr.colorWarning))
					enableButNotCheckable = true
				}

				// The brand icon is shown for every bound card, expired or not, and is chosen from
				// the first six digits.
				cardIconImageView.visibility = View.VISIBLE
				cardIconImageView.setImageResource(CreditCardUtil.getCardBrandIcon(card.card6No))
			}
			else -> {}
		}
	}


	fun setSubTitle(text: String) {
		subTitleTextView.text = text
		subTitleTextView.visibility = View.VISIBLE
	}

	/**
	 * Check the checkbox without triggering listeners.
	 */
	fun setCheckedWithoutTriggeringListener(isChecked: Boolean) {
		// Detaching the listener first keeps this programmatic change from reaching
		// onSelectPayMethodListener.
		checkBox.setOnCheckedChangeListener(null)
		checkBox.isChecked = isChecked
		checkBox.setOnCheckedChangeListener(checkedChangeListener)
	}

	/**
	 * Notifies listener if this view is selected.
	 */
	private fun notifySelected() {
		// Reports only when the tap left the box checked.
		if (checkBox.isChecked) {
			onSelectPayMethodListener?.onPayMethodRemoved(payMethod)
		}
	}

	fun getCheckBox(): CheckBox {
		return checkBox
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		// Enabling restores only the title colour, keeping expired bound cards grey; a subtitle
		// set while disabled stays as it is.
		if (enabled) {
			if (payMethod is PayMethod.BoundCard) {
				titleTextView.setTextColor(
					if (CreditCardUtil.isCardNotExpired((payMethod as PayMethod.BoundCard).creditCard)) {
						getColorFromAttr(context, R.attr.colorText)
					}
					else {
						getColorFromAttr(context, R.attr.colorTextMinus3)
					}
				)
			}
			else {
				titleTextView.setTextColor(getColorFromAttr(context, R.attr.colorText))
			}
		}
		else {
			titleTextView.setTextColor(getColorFromAttr(context, R.attr.colorTextMinus3))
			subTitleTextView.setTextColor(getColorFromAttr(context, R.attr.colorWarning))
			subTitleTextView.setText(R.string.pay_method_not_supported)
			subTitleTextView.visibility = View.VISIBLE
			// Removes the row tap so it can no longer check the box; the checkbox itself is
			// disabled just below.
			setOnClickListener(null)
		}
		checkBox.isEnabled = enabled
	}
}
