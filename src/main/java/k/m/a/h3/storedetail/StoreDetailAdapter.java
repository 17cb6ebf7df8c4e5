/*
 * RecyclerView adapter for a store activity page. Row 0 is a header with the activity's title,
 * image, optional HTML and note button, and each later row is one entry of stores. Callbacks fill
 * the public fields and the stores list and then notify the adapter. Binding reads those fields at
 * bind time, so a change only shows after a notify. Store-row clicks go through
 * StoreItemClickListener to listener.
 */
package k.m.a.h3.storedetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FavoriteStoreManager;
import app.analytics.ImageConfig;
import app.analytics.StoreCache;
import app.delivery.store.ActivitiesViewHolder;
import app.delivery.store.ActivityWebViewClient;
import app.delivery.store.DeliveryStoreViewHolder;
import app.delivery.store.StoreActivitiesClickListener;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DiscountSet;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreDetailAdapter extends RecyclerView.Adapter {

    public interface StoreDetailAdapterListener {

    }

    public String title;
    public String noteText;
    public String imageUrl;
    public String htmlContent;
    public StoreDetailAdapterListener listener;
    /**
     * Stores in display order; row n shows stores.get(n - 1).
     */
    public List<DeliveryStore> stores = new ArrayList<>();
    public DeliveryLocation location;
    public int discountType;
    public int shipmentType;
    public int sortMode;
    /**
     * Price multiple passed to every store row; it stays 1.0 until a rate reply sets it.
     */
    public double multiple;
    // Fee settings the activity reads from the entry cache for the store rows.
    public int shipmentFeeBase, shipmentFeeInit, minutesPerKm;

    /**
     * Fields not passed in start at 0, with a multiple of 1.0 and an empty DeliveryLocation, so
     * location is non-null from the start.
     */
    public StoreDetailAdapter(String title, String noteText, String imageUrl, String htmlContent) {
        this.discountType = 0;
        this.shipmentType = 0;
        this.sortMode = 0;
        this.multiple = 1.0;
        this.location = new DeliveryLocation();
        this.title = title;
        this.noteText = noteText;
        this.imageUrl = imageUrl;
        this.htmlContent = htmlContent;
    }

    // Position 0 holds the activity header, the stores follow it.
    static final int TYPE_ACTIVITIES = 0;
    private static final int TYPE_STORE = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 0 inflates the header layout; any other type gets a DeliveryStoreViewHolder.
        if (i == TYPE_ACTIVITIES) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_activities_detail_top_view, viewGroup, false);
            return new ActivitiesViewHolder(view);
        }
        return new DeliveryStoreViewHolder(viewGroup);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, which is why the header position and its view type share
        // the value 0.
        return position == TYPE_ACTIVITIES ? TYPE_ACTIVITIES : TYPE_STORE;
    }

    @Override
    public int getItemCount() {
        // One more than the number of stores, for the header, so an empty list still yields one
        // row.
        return stores.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ACTIVITIES) {
            ActivitiesViewHolder viewHolder = (ActivitiesViewHolder) holder;

            // A new AdapterHolderCallback is made on each header bind and is shared by the holder
            // and the button's click listener.
            AdapterHolderCallback callback = new AdapterHolderCallback(this);
            viewHolder.listener = callback;
            // Empty HTML hides the web view. Otherwise JavaScript is enabled and the HTML is
            // loaded as UTF-8 text/html with no base URL.
            if (htmlContent.isEmpty()) {
                viewHolder.webViewGroup.setVisibility(View.GONE);
            } else {
                viewHolder.webViewGroup.setVisibility(View.VISIBLE);
                viewHolder.activityInfoWebView.getSettings().setJavaScriptEnabled(true);
                viewHolder.activityInfoWebView.setWebChromeClient(new WebChromeClient());
                viewHolder.activityInfoWebView.setWebViewClient(new ActivityWebViewClient(viewHolder));
                viewHolder.activityInfoWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
            viewHolder.activitiesNameTextView.setText(title);
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.activitiesImageView, ImageConfig.displayOptions);
            viewHolder.activitiesImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // An empty note hides the button while keeping its space, clears the image overlay and
            // removes the title. A non-empty note shows all three.
            if (noteText.isEmpty()) {
                viewHolder.activitiesButton.setVisibility(View.INVISIBLE);
                viewHolder.activitiesImageOverlayContainer.setBackgroundResource(R.color.transparent);
                viewHolder.activitiesNameTextView.setVisibility(View.GONE);
            } else {
                viewHolder.activitiesButton.setVisibility(View.VISIBLE);
                viewHolder.activitiesImageOverlayContainer.setBackgroundResource(R.color.bg_guide_color);
                viewHolder.activitiesNameTextView.setVisibility(View.VISIBLE);
            }
            viewHolder.activitiesButton.setOnClickListener(
                    new StoreActivitiesClickListener(viewHolder, callback, noteText, title));
            return;
        }
        // Shifts past the header: position 3 binds stores.get(2).
        int storePos = position - 1;
        DeliveryStore store = stores.get(storePos);
        // Discounts come from the store's currentRegion, which is dereferenced below, so every
        // store needs a region before it is bound.
        DeliveryRegion region = store.currentRegion;
        DeliveryStoreViewHolder viewHolder = (DeliveryStoreViewHolder) holder;
        boolean isFavorite = FavoriteStoreManager.getInstance().contains(store);
        // Landmark membership decides how the row is drawn and which click path
        // StoreItemClickListener takes.
        boolean isLandmarkMatch = StoreCache.getInstance().containsStore(location.landmarkId, store);

        viewHolder.bindStore(store,
                new DiscountSet(region.storeDiscounts, region.shipmentDiscounts),
                false,
                isLandmarkMatch,
                isFavorite,
                discountType,
                location,
                shipmentType, multiple, sortMode, null);
        // storePos, not the adapter position, is passed on as the store's index in the list.
        viewHolder.itemView.setOnClickListener(new StoreItemClickListener(this, isLandmarkMatch, storePos, store));
    }
}
