/*
 * Inflates the add-new item layout into this relative layout and shows the given title in its text
 * view.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class AddNewView extends RelativeLayout {
    public TextView   titleTextView;

    public AddNewView(Context context,final String titleStr) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_view_add_new, this);

        // The icon view is only held in a local, so it keeps whatever the layout defines.
        ImageView iconImageView = findViewById(R.id.thumbImageView);

        titleTextView = findViewById(R.id.titleTextView);

        titleTextView.setText(titleStr);

    }
}
