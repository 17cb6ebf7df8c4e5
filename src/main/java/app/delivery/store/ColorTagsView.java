/*
 * Shows a store colour tag: a text label whose background shape is tinted with a colour given as a
 * hex string without the leading hash.
 */
package app.delivery.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class ColorTagsView extends RelativeLayout {

    public TextView colorTitleTextView;
    public TextView colorTitleOvalTextView;

    public ColorTagsView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_store_color_tags_view, this);

        colorTitleTextView = findViewById(R.id.colorTitleTextView);

        colorTitleOvalTextView = findViewById(R.id.colorTitleOvalTextView);


    }

    public void setColorTag(String titleStr, String colorStr) {
        // Only the plain title view is used here; the oval variant is hidden.
        colorTitleOvalTextView.setVisibility(GONE);
        colorTitleTextView.setVisibility(VISIBLE);
        colorTitleTextView.setText(titleStr);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views using the same background. The background must be a GradientDrawable or the cast
        // fails.
        GradientDrawable shape = (GradientDrawable) colorTitleTextView.getBackground().mutate().getCurrent();
        // For example colorStr FF0000 becomes #FF0000. Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        shape.setColor(Color.parseColor("#" + colorStr));

    }

}
