/*
 * Sends a tap on a point log row to the owning adapter's current itemClickListener, along with
 * that row's log.
 */
package app.creditcard.list

import android.view.View
import com.norladex.comCommunity.kotlin.model.point.pointLog.PointLog

class PointLogClickListener(val holder: PointLogAdapter.PointLogViewHolder, val pointLog: PointLog) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.adapter.itemClickListener?.onItemClick(pointLog)
    }
}
