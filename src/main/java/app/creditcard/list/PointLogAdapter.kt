/*
 * Shows a user's point history in a RecyclerView, one row per PointLog. Each log's type string
 * picks the row's colours, title, caption, timestamp wording, icon and background. Callers fill
 * pointLogs and notify the adapter. Binding a row also attaches a PointLogClickListener, which
 * passes taps to itemClickListener. Paging is driven from binding: when the second-to-last row is
 * bound and noMoreData is false, loadMoreListener is asked for more, and the caller appends the
 * results and sets noMoreData once the source runs out.
 */
package app.creditcard.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppConfig
import app.util.DebugLog
import app.update.DateUtils
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.point.pointLog.PointLog
import com.norladex.comCommunity.model.user.LoginUser

class PointLogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list shared with callers. They add or clear entries directly and must then call a
     * RecyclerView notify method, because the adapter never observes the list itself. getItemCount
     * and onBindViewHolder both index into it.
     */
    val pointLogs: MutableList<PointLog> = mutableListOf()
    /**
     * Set to true by the caller once no further pages exist. While it is true, reaching the
     * second-to-last row no longer calls loadMoreListener. Nothing in the adapter ever resets it.
     */
    var noMoreData = false
    /**
     * Read when a row is tapped, not when it is bound, so a listener assigned or replaced after
     * rows are bound still gets later clicks. While it is null, taps do nothing.
     */
    var itemClickListener: ItemClickListener? = null
    /**
     * Optional paging callback; while it is null, no more pages are requested.
     */
    var loadMoreListener: LoadMoreListener? = null
    /**
     * Captured once when the adapter is constructed and compared with a transfer's sender to tell
     * outgoing transfers from incoming ones. A later login change does not reach an existing
     * adapter.
     */
    val currentUserId = LoginUser.instance.userId

    override fun getItemCount(): Int = pointLogs.size

    /**
     * There is only one view type, so every holder is a PointLogViewHolder. Passing parent with
     * attachToRoot false gives the row layout params from the RecyclerView while leaving the
     * attaching to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PointLogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ponit_log, parent, false))

    /**
     * Every branch below sets all four text colours, the title, caption, timestamp, icon and
     * background. Holders are recycled, so any property a branch skipped would keep the value from
     * whatever log the row showed last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PointLogViewHolder
        // instances.
        with(holder as PointLogViewHolder) {
            val log = pointLogs[position]
            // The amount goes through toInt(), so the text is shown as an integer.
            point.text = log.points.toInt().toString()
            // Formatted once and passed as the format argument to whichever timestamp string the
            // chosen branch uses.
            val timeStameFormat = DateUtils.dateTimeFormat.format(log.createdAt)
            // The type string must match exactly. Unknown types fall to the else branch and render
            // like a regular order.
            when (log.type) {
                "systemGroupOrder" -> {
                    // All order-like types share the grey-on-white styling, the standard caption
                    // and the orders timestamp wording. These branches differ only in their icon.
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_orders, timeStameFormat)
                    itemView.setBackgroundResource(R.color.white_color)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_companygroup)
                }
                "generalGroupOrder", "hamipassGroupOrder" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_orders, timeStameFormat)
                    itemView.setBackgroundResource(R.color.white_color)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_group)
                }
                "hamipassOrder", "firstOrder", "generalOrder" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_orders, timeStameFormat)
                    // The shopping-cart icon here is the same one the else branch falls back to.
                    pointIcon.setImageResource(R.drawable.icon_mypoint_shoppingcar)
                    itemView.setBackgroundResource(R.color.white_color)
                }
                // 退回點數
                "returnedPoints" -> {
                    // Orange text on an orange background, with the returned caption and the
                    // cancel timestamp wording, sets this row apart from ordinary earnings.
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_orange))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_orange))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_orange))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_orange_2))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title_points_returned)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_cancel, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_shoppingcar_higline)
                    itemView.setBackgroundResource(R.color.point_log_orange_bg)
                }
                "pointsExchange" -> {
                    // Deductions use the red palette and the deducted caption. The same red
                    // styling marks outgoing transfers below.
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red_2))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title_points_deducted)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_point_highline)
                    itemView.setBackgroundResource(R.color.point_log_red_bg)
                }
                "referrer" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    // The title comes from a fixed resource, not from log.title, so a title on the
                    // log is not shown for this type.
                    logTitle.setText(R.string.point_log_title_type_referrer)
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_referrer, timeStameFormat)
                    itemView.setBackgroundResource(R.color.white_color)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_gift)
                }
                "transferPoints" -> {
                    // Direction comes from comparing the sender's objectId with the logged-in
                    // user. If they are equal, the user sent the points: the row is red and the
                    // title is formatted with recipient.fullname. Any other sender counts as
                    // received: the row is grey and the title is formatted with sender.fullname.
                    if (log.transferInfo.sender.objectId == currentUserId) {
                        logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red))
                        pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red))
                        point.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red))
                        timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_red_2))
                        logTitle.text = itemView.resources.getString(R.string.point_log_title_type_type_points_transfer_points_out, log.transferInfo.recipient.fullname)
                        pointTitle.setText(R.string.item_point_log_point_title_points_transferred)
                        timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_transfer_points_send, timeStameFormat)
                        pointIcon.setImageResource(R.drawable.ic_changpoint_from)
                        itemView.setBackgroundResource(R.color.point_log_red_bg)
                    } else {
                        logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                        pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                        point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                        timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                        // The incoming title fills the transfer-in template with the sender's full
                        // name.
                        logTitle.text = itemView.resources.getString(R.string.point_log_title_type_type_points_transfer_points_in, log.transferInfo.sender.fullname)
                        pointTitle.setText(R.string.item_point_log_point_title)
                        timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_transfer_points_receive, timeStameFormat)
                        pointIcon.setImageResource(R.drawable.ic_changpoint_to)
                        itemView.setBackgroundResource(R.color.white_color)
                    }
                }
                // 收到的點數
                "platformSendToUser" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    // Configured app name with literal "\n" turned into line breaks, else the bundled app_name resource
                    val appName = AppConfig.getInstance().values["app_name"]?.replace("\\n", "\n")
                        ?: itemView.context.getString(itemView.context.resources.getIdentifier("app_name", "string", itemView.context.packageName))
                    // Reuses the incoming-transfer title template with the app name in place of a
                    // sender, so platform grants read like a transfer from the app. The fallback
                    // resource is found by name at runtime through getIdentifier, not through
                    // R.string.
                    val title = String.format(itemView.context.getString(R.string.point_log_title_type_type_points_transfer_points_in), appName)
                    logTitle.text = title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_transfer_points_receive, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.ic_changpoint_to)
                    itemView.setBackgroundResource(R.color.white_color)
                }
                // 回饋
                "cashback" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    // The title is a fixed resource; log.title is not used for cashback rows.
                    logTitle.text = itemView.resources.getString(R.string.point_log_title_type_type_points_cash_back)
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_referrer, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.icon_im_point_star)
                    itemView.setBackgroundResource(R.color.white_color)
                }
                "file" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    // File rows keep the log's own title but use their own timestamp wording and a
                    // photo icon.
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_file, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.icon_im_point_photo)
                    itemView.setBackgroundResource(R.color.white_color)
                }
                // 平台發出的每日點數
                "giftDaily" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    // The daily gift title is a fixed resource, so every such row shows the same
                    // text.
                    logTitle.text = itemView.resources.getString(R.string.point_log_title_type_gift_daily)
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_gift_daily, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_login)
                    itemView.setBackgroundResource(R.color.white_color)
                }
                "commentary" -> {
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_commentary, timeStameFormat)
                    // The icon depends on originRef.type: "courier" gets the bike icon, and any
                    // other value gets the star icon.
                    pointIcon.setImageResource(if (log.originRef.type == "courier") R.drawable.icon_mypoint_bike else R.drawable.icon_im_point_star)
                    itemView.setBackgroundResource(R.color.white_color)
                }
                else -> {
                    // Fallback for any type not listed above. It is styled exactly like the order
                    // branch, so unlisted types still render fully.
                    logTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    pointTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    point.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray_color))
                    timeStamp.setTextColor(ContextCompat.getColor(itemView.context, R.color.point_log_gray_color))
                    logTitle.text = log.title
                    pointTitle.setText(R.string.item_point_log_point_title)
                    timeStamp.text = itemView.resources.getString(R.string.point_log_timestamp_type_orders, timeStameFormat)
                    pointIcon.setImageResource(R.drawable.icon_mypoint_shoppingcar)
                    itemView.setBackgroundResource(R.color.white_color)
                }
            }
            // A new listener is attached on every bind, so a tap reports the log this row shows
            // now, not one that a recycled view showed earlier.
            itemView.setOnClickListener(PointLogClickListener(this, log))
        }
        // Ask for the next page when binding the second-to-last item
        if (position == pointLogs.size - 2) {
            // Logged every time the trigger row is bound.
            DebugLog.log("noMoreData:$noMoreData")
            // The check runs on every bind of that row, so scrolling it back into view can call
            // onLoadMore again before new items arrive. Once items are appended, the trigger moves
            // to the new second-to-last position. With a single item, size - 2 is -1, so no
            // request is ever made.
            if (loadMoreListener != null && !noMoreData) {
                loadMoreListener!!.onLoadMore()
            }
        }
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only assigns values.
     */
    inner class PointLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeStamp: TextView = itemView.findViewById(R.id.timeStampTextView)
        val point: TextView = itemView.findViewById(R.id.pointTextView)
        val logTitle: TextView = itemView.findViewById(R.id.logTitleTextView)
        val pointIcon: ImageView = itemView.findViewById(R.id.pointIconImageView)
        val pointTitle: TextView = itemView.findViewById(R.id.pointTitleTextView)
        /**
         * Exposes the enclosing adapter so PointLogClickListener can reach itemClickListener
         * through the holder alone.
         */
        val adapter: PointLogAdapter
            get() = this@PointLogAdapter
    }

    /**
     * Receives the PointLog of a tapped row, delivered by PointLogClickListener.
     */
    interface ItemClickListener {
        fun onItemClick(pointLog: PointLog)
    }

    /**
     * Called from onBindViewHolder when the second-to-last row is bound and noMoreData is false.
     * The implementer appends to pointLogs and notifies the adapter.
     */
    interface LoadMoreListener {
        fun onLoadMore()
    }
}
