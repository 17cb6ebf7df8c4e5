package app.stickymeasure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measuring help for sticky headers: reads a header view's margins, so the header is drawn
 * inside them.
 */
public class MeasureHelper {

    /** Fills margins with the view's layout margins, or zeros when it has none. */
    public void initMargins(Rect margins, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            margins.set(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        } else {
            margins.set(0, 0, 0, 0);
        }
    }
}
