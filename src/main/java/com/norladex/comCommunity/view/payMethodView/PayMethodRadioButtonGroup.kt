/*
 * Vertical container of pay-method views that acts as a single-choice group. Each added view
 * forwards clicks and edits to the group's listener. On an edit, every child is rechecked so that
 * only the view whose pay method matches stays selected.
 */
package com.norladex.comCommunity.view.payMethodView

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.delivery.paymethod.PayMethodActionListener
import app.delivery.paymethod.PayMethodSelectListener
import app.delivery.paymethod.PayMethodView
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod

class PayMethodRadioButtonGroup(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    var onSelectPayMethodItemListener: PayMethodSelectListener? = null

    init {
        orientation = VERTICAL
    }

    fun setListener(listener: PayMethodSelectListener?) {
        onSelectPayMethodItemListener = listener
    }

    /**
     * Views are appended in call order, and subTitle is applied only when it is non-null. The new
     * view is returned so the caller can adjust it further.
     */
    fun addPayMethod(payMethod: PayMethod, isEnabled: Boolean, subTitle: String? = null): PayMethodView {
        val view = PayMethodView(context, payMethod).apply {
            this.isEnabled = isEnabled
            subTitle?.let { setSubTitle(it) }
        }
        addView(view)
        view.onSelectPayMethodListener = (object : PayMethodActionListener {
            // Clicks are only forwarded; no checked state is changed here.
            override fun onPayMethodClicked(payMethod: PayMethod) { onSelectPayMethodItemListener?.onPayMethodPicked(payMethod) }

            // 取變更後的 PayMethodView, 讓其他 PayMethodView 取消選取
            override fun onPayMethodRemoved(payMethod: PayMethod) {
                (0 until childCount)
                    .map { getChildAt(it) }
                    .filterIsInstance<PayMethodView>()
                    .forEach { it.setCheckedWithoutTriggeringListener(payMethod == it.payMethod) }
                // The listener is notified only after the checked states of all children have been
                // synced.
                onSelectPayMethodItemListener?.onPayMethodEdited(payMethod)
            }
        })
        return view
    }
}
