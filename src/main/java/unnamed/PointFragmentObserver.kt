package unnamed

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

/**
 * A state of the points page: 0 whether the last page of the log is loaded (no more paging),
 * 1 whether it is loading (the overlay; the pull-to-refresh ends when loading stops).
 */
class PointFragmentObserver(private val which: Int, private val fragment: PointFragment) : Observer<Boolean> {
    override fun onChanged(state: Boolean) {
        if (which == 0) {
            fragment.adapter.noMoreData = state
        } else if (state) {
            fragment.getHelper().show()
        } else {
            fragment.getHelper().hide()
            fragment.ptrClassicFrameLayout.refreshComplete()
        }
    }
}
