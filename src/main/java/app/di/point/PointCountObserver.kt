/*
 * Passes each observed value, cast to Int, to the fragment's verify-phone dialog helper.
 */
package app.di.point

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

class PointCountObserver<T>(val fragment: PointFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val size = t as Int
        PointFragment.showVerifyPhoneDialog(fragment, size)
    }
}
