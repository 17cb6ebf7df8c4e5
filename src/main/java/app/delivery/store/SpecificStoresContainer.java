/*
 * A titled group of stores. It inflates a layout holding a title and a RecyclerView, and passes
 * the title text and list adapter straight through to them.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

public class SpecificStoresContainer extends ConstraintLayout {

    public TextView titleTextView;
    public RecyclerView recyclerView;

    public SpecificStoresContainer(Context context) {
        super(context);
        // attachToRoot true makes this layout the parent of the inflated views.
        LayoutInflater.from(context).inflate(R.layout.specific_stores_container, this, true);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setTitle(String string) {
        titleTextView.setText(string);
    }
}
