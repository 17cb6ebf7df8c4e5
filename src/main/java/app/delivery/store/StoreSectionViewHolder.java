/*
 * Holds the root layout of a store section row, lists of chain store adapters and their
 * SpecificStoresContainer views, and a callback. The lists start empty and the callback null; code
 * outside this class fills them.
 */
package app.delivery.store;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import java.util.ArrayList;

import app.delivery.adapter.ChainStoreAdapter;

public class StoreSectionViewHolder extends RecyclerView.ViewHolder {

    public ArrayList<ChainStoreAdapter> storeActivities = new ArrayList<>();
    public ArrayList<SpecificStoresContainer> storeViews = new ArrayList<>();

    public ConstraintLayout rootView;

    public ChainStoreAdapter.ChainStoreListener callback;

    public StoreSectionViewHolder(View view) {
        super(view);

        rootView = (ConstraintLayout) view.findViewById(R.id.rootView);

    }
}
