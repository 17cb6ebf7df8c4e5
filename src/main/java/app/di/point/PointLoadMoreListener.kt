/*
 * When the adapter asks for more rows, asks the view model for more and passes the adapter's
 * current item count.
 */
package app.di.point

import app.creditcard.list.PointLogAdapter
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

class PointLoadMoreListener(private val fragment: PointFragment) : PointLogAdapter.LoadMoreListener {
    override fun onLoadMore() {
        val model = fragment.viewModel
        val adapter = fragment.adapter
        // For example, with 20 rows shown the call is loadMoreList(20).
        val itemCount = adapter.itemCount
        model.loadMoreList(itemCount)
    }
}
