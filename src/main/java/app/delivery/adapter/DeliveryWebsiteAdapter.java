/*
 * Binds a list of store websites to rows inflated from item_store_website, each showing the site's
 * title. Every bind attaches a fresh StoreWebsiteClickListener that carries the adapter, the row
 * position and the website, so a tap reports the position the row had when it was bound. The list
 * is held by reference, so changes its owner makes show only after the adapter is notified.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryStoreWebsite;

import java.util.ArrayList;

/**
 * The store info page's website links: one row per website, its title shown; a tap goes to
 * StoreWebsiteClickListener, which opens the link in the in-app web view.
 */
public class DeliveryWebsiteAdapter extends RecyclerView.Adapter<DeliveryWebsiteAdapter.WebsiteViewHolder> {
    public final Context context;
    public final ArrayList<DeliveryStoreWebsite> websites;
    /**
     * Public and null until the host assigns it.
     */
    public ClickListener clickListener;

    public DeliveryWebsiteAdapter(Context context, ArrayList<DeliveryStoreWebsite> websites) {
        this.context = context;
        this.websites = websites;
    }

    @Override
    public WebsiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, because RecyclerView attaches
        // row views itself.
        return new WebsiteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_website, parent, false));
    }

    @Override
    public void onBindViewHolder(WebsiteViewHolder holder, int position) {
        DeliveryStoreWebsite website = websites.get(position);
        holder.titleTextView.setText(website.title);
        holder.itemView.setOnClickListener(new StoreWebsiteClickListener(this, position, website));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so an empty list shows no rows.
        return websites.size();
    }

    /** The page that hosts the list (StoreInfoPage.WebsiteClickHandler). */
    public interface ClickListener {
    }

    public static class WebsiteViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleTextView;

        public WebsiteViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
        }
    }
}
