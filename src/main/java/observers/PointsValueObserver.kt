package observers

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity

/**
 * Shows a points value of the transfer screen: 0 the balance, 1 the amount, 2 the remainder.
 */
class PointsValueObserver(private val which: Int, private val activity: PointsTransferActivity) : Observer<Double> {
    override fun onChanged(value: Double) {
        val view = when (which) {
            0 -> activity.userCurrPointsTextView
            1 -> activity.transferPointsDisplayTextView
            else -> activity.remainingPointsTextView
        }
        view.text = value.toInt().toString()
    }
}
