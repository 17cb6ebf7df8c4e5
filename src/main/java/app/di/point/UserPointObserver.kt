/*
 * Writes an observed UserPoint into the fragment's two text views, showing both values as whole
 * numbers.
 */
package app.di.point

import android.widget.TextView
import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment
import com.norladex.comCommunity.kotlin.model.point.userPoint.UserPoint
import java.math.RoundingMode
import java.text.DecimalFormat

class UserPointObserver<T>(val fragment: PointFragment): Observer<T> {
    override fun onChanged(t: T) {
        val userPoint = t as UserPoint
        fragment.totalPointsTextView.text = userPoint.total.toInt().toString()
        val df = DecimalFormat("0")
        // With pattern "0" and FLOOR, the fraction is dropped downward, so 12.9 shows as 12 and
        // -1.5 as -2.
        df.roundingMode = RoundingMode.FLOOR
        fragment.pointsForCashTextView.text = df.format(userPoint.availableAmount)
    }
}
