/*
 * Pull-to-refresh handler: when the frame starts refreshing, it asks the fragment's view model to
 * load data again.
 */
package app.di.point

import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout

class PointFrameCallback(private val fragment: PointFragment) : PtrDefaultHandler() {
    override fun onRefreshBegin(frame: PtrFrameLayout) {
        fragment.viewModel.loadData()
    }
}
