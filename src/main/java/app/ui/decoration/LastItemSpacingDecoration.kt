/*
 * Divider decoration that leaves no offset after the final item, while every other item gets the
 * standard divider spacing.
 */
package app.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class LastItemSpacingDecoration(context: Context?, orientation: Int) :
    DividerItemDecoration(context, orientation) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // no divider offset after the last item
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            // For example, with 5 items, position 4 gets an empty rect. A view with no adapter
            // position reports -1 and also matches when the count is zero.
            outRect.setEmpty()
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
