/*
 * Replaces the adapter's point log rows with each observed list, then redraws the whole list.
 */
package app.di.point

import androidx.lifecycle.Observer
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment
import com.norladex.comCommunity.kotlin.model.point.pointLog.PointLog

class PointLogObserver<T>(private val fragment: PointFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val list = t as List<PointLog>
        val adapter = fragment.adapter
        // Clearing and refilling keeps the adapter's own list instance, and a non-list value fails
        // the cast above.
        adapter.pointLogs.clear()
        adapter.pointLogs.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
