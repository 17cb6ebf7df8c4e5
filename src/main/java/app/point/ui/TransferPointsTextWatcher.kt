/*
 * Keeps the view model's transferAmount in step with the points field after each edit: whole
 * numbers are stored as doubles and anything else as 0.0. The before-change and on-change hooks do
 * nothing.
 */
package app.point.ui

import android.text.Editable
import android.text.TextWatcher
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity

class TransferPointsTextWatcher(private val activity: PointsTransferActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        val pointsWantToTransfer = s.toString()
        val viewModel = PointsTransferActivity.obtainViewModel(activity)
        if (!pointsWantToTransfer.isEmpty()) {
            var isInt = true
            val amount = 0
            try {
                // toInt is used only as a test: "12" passes and gives 12.0, while "1.5", "abc" or
                // a number beyond Int range throws and gives 0.0.
                pointsWantToTransfer.toInt()
            } catch (e: Exception) {
                isInt = false
            }
            if (isInt) {
                viewModel.transferAmount.value = pointsWantToTransfer.toDouble()
                return
            }
            viewModel.transferAmount.value = amount.toDouble()
            // remainingPoints becomes -1.0 only for non-numeric text; clearing the field leaves it
            // unchanged.
            viewModel.remainingPoints.value = -1.0
            return
        }
        val amount2 = 0
        viewModel.transferAmount.value = amount2.toDouble()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
