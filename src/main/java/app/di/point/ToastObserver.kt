/*
 * Shows each observed string through the fragment's toast helper, and a non-string value fails the
 * cast.
 */
package app.di.point

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

class ToastObserver<T>(val fragment: PointFragment) : Observer<T>{
    override fun onChanged(t: T) {
        val errorText = t as String
        PointFragment.showToast(fragment, errorText)
    }
}
