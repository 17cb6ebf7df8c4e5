/*
 * A search history row inflated from its layout. Only the title text view is kept as a field; the
 * icon and container stay as the layout defines them.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class SearchHistoryRowView extends RelativeLayout {

    public TextView   titleTextView;

    public SearchHistoryRowView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.row_search_history, this);

        ImageView titleImageView = findViewById(R.id.titleImageView);

        titleTextView = findViewById(R.id.titleTextView);

        RelativeLayout container = findViewById(R.id.container);
    }
}
