/*
 * Builds filter-row and tick-icon views in code. Both item factories fill a FilterRowView with a
 * title, an icon and a click listener. They make its radio button neither clickable nor focusable,
 * so the whole row handles the tap. createTickView returns a standalone ImageView with a fixed
 * tick background and a left margin. The static pageNames list is not used by these methods.
 */
package app.analytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norladex.comCommunity.R;

import app.delivery.store.FilterRowView;

import java.util.ArrayList;

public class ViewFactory {
    public static ArrayList<String> pageNames = new ArrayList<>();

    public static View createItem(Context context, int icon, String text, View.OnClickListener listener) {
        FilterRowView filterRowView = new FilterRowView(context);
        filterRowView.titleTextView.setText(text);
        filterRowView.iconImageView.setImageResource(icon);
        filterRowView.setOnClickListener(listener);
        // With the radio button unable to take clicks or focus, touches on it fall through to the
        // row's own listener instead of toggling the button separately.
        filterRowView.checkRadioButton.setClickable(false);
        filterRowView.checkRadioButton.setFocusable(false);
        return filterRowView;
    }

    public static View createItemNonFocusable(Context context, int icon, String text, View.OnClickListener listener) {
        FilterRowView filterRowView = new FilterRowView(context);
        filterRowView.titleTextView.setText(text);
        filterRowView.iconImageView.setImageResource(icon);
        filterRowView.setOnClickListener(listener);
        filterRowView.checkRadioButton.setFocusable(false);
        filterRowView.checkRadioButton.setClickable(false);
        return filterRowView;
    }

    public static View createTickView(Context context, int icon, ViewGroup parent, View.OnClickListener listener) {
        // Wrap-content size with weight 0, so the tick takes only its own size inside a
        // LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);

        ImageView imageView = new ImageView(context);

        // The 50 is raw pixels, not dp, so the visible gap changes with screen density.
        layoutParams.setMargins(50, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(icon);
        imageView.setBackgroundResource(R.drawable.ic_filter_white_tick);
        imageView.setOnClickListener(listener);

        return imageView;
    }
}
