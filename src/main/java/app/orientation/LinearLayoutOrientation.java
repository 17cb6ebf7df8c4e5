/*
 * Reads the scroll orientation and the reverse-layout flag from a RecyclerView's
 * LinearLayoutManager. Both methods fetch the layout manager on every call and throw
 * IllegalStateException for any other manager type, or when none is set.
 */
package app.orientation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutOrientation implements OrientationProvider {

    public LinearLayoutOrientation() {
    }

    /**
     * Returns the LinearLayoutManager constant: VERTICAL is 1 and HORIZONTAL is 0.
     */
    public int getOrientation(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager)layoutManager).getOrientation();
        } else {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }

    public boolean isReverseLayout(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager)layoutManager).getReverseLayout();
        } else {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
