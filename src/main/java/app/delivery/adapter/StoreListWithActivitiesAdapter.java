/*
 * Lists delivery stores for a search result, with an optional activities banner as the first row
 * and sticky headers labelled from storeKeys. Adapter positions map to store positions through
 * toStorePosition, which subtracts one only while the banner is shown; getItemCount,
 * getItemViewType and the header methods all rely on that mapping. Each store row is bound with
 * the region, the shared discounts and the fee settings held here. Taps go to
 * StoreItemClickListener, which reads pricesVisible, storesByChain and listener back from this
 * adapter.
 */
package app.delivery.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.activities.StoreActivities;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.view.StoreActivitiesViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.FavoriteStoreManager;
import app.analytics.StoreCache;
import app.delivery.store.DeliveryStoreViewHolder;

public class StoreListWithActivitiesAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    // view holder type
    private static final int TYPE_ITEM0 = 0;
    private static final int TYPE_ITEM1 = 1;

    //-- attr
    public StoreListListener listener;
    public DeliveryLocation location;
    /**
     * This is the list given to the constructor, but rows draw from displayedStores, a copy made
     * at construction, so later changes to this list do not reach the rows.
     */
    public ArrayList<DeliveryStore> stores;
    public ArrayList<DeliveryStore> displayedStores;
    /**
     * Built once from the region's store and shipment discounts, or empty when the region is null,
     * and shared by every store row.
     */
    public DiscountSet discounts;
    /**
     * StoreItemClickListener reads this, and when it is false, chain siblings are never offered on
     * tap.
     */
    public Boolean pricesVisible = true;
    public String keyword = "";
    public DeliveryRegion region;
    public Placeholder placeholder;
    public ArrayList<String> storeKeys = new ArrayList<>();

    public int mMinutesPerKm = 0;
    public int mShipmentFeeBase = 0;
    public int mShipmentFeeInit = 0;
    /**
     * Maps a chain store's objectId to the stores of that chain and is consulted on tap; it starts
     * empty.
     */
    public Map<String, ArrayList<DeliveryStore>> storesByChain;
    public double priceMultiplier = 1.0;

    public ArrayList<StoreActivities> activities;
    public boolean showActivities = true;

    public StoreListWithActivitiesAdapter(
        ArrayList<DeliveryStore> stores,
        DeliveryRegion region,
        String keyword,
        boolean randomize,
        ArrayList<String> storeKeys) {
      super();

      this.location = new DeliveryLocation();
      this.region = region;
      this.stores = stores;
      this.displayedStores = new ArrayList<>();
      displayedStores.addAll(this.stores);
      this.storesByChain = new HashMap<>();
      this.discounts = region == null ? new DiscountSet() : new DiscountSet(region.storeDiscounts, region.shipmentDiscounts);
      this.keyword = keyword == null ? "" : keyword;
      this.placeholder = new Placeholder();

      this.activities = new ArrayList<>();
      this.storeKeys = storeKeys;

      if (randomize) {
        // only the first ten stores are shuffled
        List<DeliveryStore> sub = this.displayedStores.subList(0, Math.min(this.displayedStores.size(), 10));
        // Shuffling the subList view reorders displayedStores itself while stores keeps its
        // original order; with 25 stores, only rows 0 to 9 move.
        Collections.shuffle(sub);
      }
    }

    /**
     * Stable id from the store key hash; it relies on storeKeys lining up with store positions.
     */
    public long getHeaderId(int position) {
      // The banner row maps to -1 and gets header id -1; store rows with equal keys get equal ids,
      // so consecutive ones share one header.
      int storePosition = this.toStorePosition(position);
      if (storePosition < 0) {
        return -1;
      }
      return Math.abs(this.storeKeys.get(storePosition).hashCode());
    }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return new PlainViewHolder(this, LayoutInflater.from(parent.getContext())
            .inflate(R.layout.sticky_header_store_result, parent, false));
  }

  /** The header row shows the match label of the store at this position. */
  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((TextView) holder.itemView).setText(String.valueOf(this.storeKeys.get(this.toStorePosition(position))));
  }

  public final int toStorePosition(int position) {
    int storePosition = 0;
    // With the banner shown, adapter position 0 is the banner and position 3 is store 2; without
    // it, positions and store indexes match.
    if (this.showActivities && this.activities.size() > 0) {
      storePosition = position - 1;
    } else {
      storePosition = position - 0;
    }
    return storePosition;
  }

  @Override
  public int getItemCount() {
      return this.displayedStores.size() + ((this.showActivities && this.activities.size() > 0) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
      // Position 0 is the banner only when activities exist and showActivities is true, the same
      // condition that toStorePosition and getItemCount use.
      if (this.activities.size() <= 0 || position != 0) {
        return TYPE_ITEM0;
      }

      if (this.showActivities) {
        return TYPE_ITEM1;
      } else {
        return TYPE_ITEM0;
      }
    }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final int viewType = this.getItemViewType(position);
    switch (viewType) {
      case TYPE_ITEM0: {
        final int storePosition = this.toStorePosition(position);
        final DeliveryStore store = displayedStores.get(this.toStorePosition(position));

        DeliveryStoreViewHolder storeViewHolder = (DeliveryStoreViewHolder) holder;

        boolean favored = false;
        if (this.placeholder != null) {
          if (FavoriteStoreManager.getInstance().contains(store)) {
            favored = true;
          }
        }

        // The cache lookup is keyed by the search keyword, and its result sets both the row's
        // drawing and the flag that StoreItemClickListener receives as fromSearchResult.
        boolean inCache = StoreCache.getInstance().containsStore(keyword, store);

        // Each bound store has its currentRegion replaced by this adapter's region before drawing.
        store.currentRegion = this.region;
        storeViewHolder.bindStore(store, this.discounts, false, inCache,
                favored, mMinutesPerKm, location, mShipmentFeeBase, priceMultiplier, mShipmentFeeInit, null);

        // storePosition, not the adapter position, is what goes to analytics and the
        // unavailable-store callback.
        storeViewHolder.itemView.setOnClickListener(new StoreItemClickListener(this, store, inCache, storePosition));

        break;
      }
      case TYPE_ITEM1: {
        StoreActivitiesViewHolder storeActivitiesViewHolder = (StoreActivitiesViewHolder) holder;

        storeActivitiesViewHolder.bind(this.activities, null, StoreActivitiesViewHolder.FromWhere.delivery);
        break;
      }
      default:
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    RecyclerView.ViewHolder holder;
    switch (type) {
      // Unknown types fall through into the store-row case, so they also get a store holder.
      default: {
        holder = new DeliveryStoreViewHolder(viewGroup);
      }
      case TYPE_ITEM0: {
        holder = new DeliveryStoreViewHolder(viewGroup);
        break;
      }
      case TYPE_ITEM1: {
        holder = new StoreActivitiesViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_view_store_list_activity_banner, viewGroup, false));
      }
    }
    return holder;
  }

  /**
   * Ids are just positions, so they do not follow a store when the list is reordered.
   */
  @Override
  public long getItemId(int n) {
    return n;
  }

  public interface StoreListListener {
    void onUnavailableStoreClicked(int index, DeliveryStore store, ArrayList<DeliveryStore> stores);
  }

  public static class Placeholder {
  }
}
