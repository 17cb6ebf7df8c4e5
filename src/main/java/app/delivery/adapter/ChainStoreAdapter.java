/*
 * Binds delivery stores to a RecyclerView, with a campaign banner row ahead of them whenever items
 * is non-empty. updateData copies the given stores and rebuilds the region's discount set. When
 * mergeChains is true, it also groups stores by chain id into storesByChain and keeps one store
 * per chain: the one nearest to userLocation among those matching in current availability.
 * onBindViewHolder then reads the shared fields to fill each row's title, service times, status
 * mask, time and fee line, discount tag and images. A change to mergeChains or userLocation needs
 * updateData or refresh before the stores are regrouped.
 */
package app.delivery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryChainStore;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.delivery.storeListCoupon.CouponDiscount;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.view.StoreMaskView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.AppConfig;
import app.analytics.DiscountUtils;
import app.analytics.FavoriteStoreManager;
import app.analytics.GlobalSettings;
import app.analytics.StoreCache;
import app.update.DateUtils;
import app.callback.ThemeUtils;
import app.coupon.CouponDiscountSorter;
import app.community.storage.ToBuyApi;
import app.delivery.store.SpecificStoreViewHolder;
import app.helper.HttpHelper;
import app.update.AppInfo;
import app.util.DebugLog;

/**
 * 显示店家列表的适配器。开启合并时，同一连锁店的多个店家只保留一家（优先距离最近的）。
 */
public class ChainStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list actually bound to rows; updateData clears and refills it, and merging removes a
     * chain's other stores from it.
     */
    public ArrayList<DeliveryStore> stores = new ArrayList<>();
    /** Rows chosen by the screen's filter; refresh() shows them (stores is what is bound). */
    public ArrayList<DeliveryStore> displayedStores = new ArrayList<>();
    public boolean filtered = false;
    /**
     * Passed to ThemeUtils.calculateExpectedMinutes for the delivery-time range shown on open
     * rows.
     */
    public int minutesPerKm = 0;
    /**
     * shipmentFeeBase, shipmentMultiple and shipmentFeeInit are passed, in that order, as the
     * extra arguments of ThemeUtils.calculateShipmentFee.
     */
    public int shipmentFeeBase = 0;
    public int shipmentFeeInit = 0;
    public double shipmentMultiple = 1;
    /**
     * Reference point for picking a chain's nearest store; it is only read while updateData
     * merges, so it must be set before that call.
     */
    public DeliveryLocation userLocation = new DeliveryLocation();
    /**
     * Created anew in each updateData; favourite marks appear only while it is non-null.
     */
    public ChainStoreAdapter.ChainStoreFilter filter;
    public DeliveryRegion region;
    public DiscountSet discounts;
    public ChainStoreAdapter.ChainStoreListener listener;
    /**
     * Field initialisers run before the constructor body, so the constructor's updateData call
     * never merges; set this and then call updateData or refresh to merge. Bind also reads it for
     * the chain title and the chain-wide favourite mark.
     */
    public Boolean mergeChains = false;
    public String searchKeyword = "";
    /**
     * 一个连锁店的信息集合，键为连锁店Id，值为该连锁店的店家集合
     * */
    public Map<String, ArrayList<DeliveryStore>> storesByChain;
    /**
     * 每家店的最近服务时间(日期)
     * */
    public HashMap<String, Date> closestServiceTimes;

    /**
     * Handed to the banner holder on bind, so taps on campaign items are delivered here.
     */
    public com.norladex.comCommunity.view.StoreActivitiesViewHolder.ActivityClickListener activityClickListener;
    /** The campaigns (toBuyActivities) of the place, for the banner. */
    public ArrayList<com.norladex.comCommunity.model.activities.StoreActivities> items = new ArrayList<>();
    public String announce;
    public String recommendTitle;
    /** Store groups of the delivery home (a store may sit in several) and their titles. */
    public ArrayList<ArrayList<DeliveryStore>> storeGroups = new ArrayList<>();
    public ArrayList<String> groupNames = new ArrayList<>();

    /**
     * Precondition: region must be non-null, since updateData reads its discount lists.
     */
    public ChainStoreAdapter(ArrayList<DeliveryStore> stores, DeliveryRegion region,
                             String searchKey, HashMap<String, Date> closestTimeMap) {
        super();
        updateData(stores, region, searchKey, closestTimeMap);
    }

    /**
     * Squared difference of raw lat/lng degrees, used only to order stores by closeness, not as a
     * real distance. Example: a store at (25.04, 121.56) and a location at (25.03, 121.55) give
     * 0.01² + 0.01² = 0.0002. A null location yields Double.MAX_VALUE, so no candidate is strictly
     * closer and the first store of a chain is kept.
     */
    public final double pointDistanceSq(DeliveryStore store, DeliveryLocation location) {
        if (location == null) {
            return Double.MAX_VALUE;
        }
        double dx = store.lat - location.lat;
        double dy = store.lng - location.lng;
        return dx * dx + dy * dy;
    }

    /**
     * The passed list must not be this.stores itself: that list is cleared before addAll, which
     * would leave it empty, and refresh passes a copy for this reason. closestTimeMap is kept by
     * reference.
     */
    public void updateData(ArrayList<DeliveryStore> stores, DeliveryRegion region, String searchKey,
                           HashMap<String, Date> closestTimeMap) {
        this.region = region;
        this.stores.clear();
        this.stores.addAll(stores);
        // Rebuilt on every call, so without merging it stays empty and bind finds no chain
        // members.
        storesByChain = new HashMap<String, ArrayList<DeliveryStore>>();

        this.discounts = new DiscountSet(region.storeDiscounts, region.shipmentDiscounts);

        this.searchKeyword = (searchKey == null) ? "" : searchKey;

        this.filter = new ChainStoreAdapter.ChainStoreFilter();

        this.closestServiceTimes = closestTimeMap;

        if (!mergeChains) {
            notifyDataSetChanged();
        } else {

            // adjust to one shop in chain
            storesByChain.clear();
            // First pass: collect every store under its chain's objectId, in list order; stores
            // without a chain are never grouped and always stay in the list.
            for (int i = 0; i < this.stores.size(); ++i) {
                DeliveryStore store = this.stores.get(i);
                BaseModel chain = store.chainStore;
                if (chain != null) {
                    ArrayList<DeliveryStore> chainStores = storesByChain.get(chain.objectId);
                    if (chainStores == null) {
                        chainStores = new ArrayList<DeliveryStore>();
                        chainStores.add(store);
                    } else {
                        chainStores.add(store);
                    }
                    storesByChain.put(chain.objectId, chainStores);
                }
            }

            // Second pass picks one store per chain and removes the rest; it walks a copy of the
            // list, so removals do not make it skip any store.
            for (DeliveryStore store : new ArrayList<>(this.stores)) {
                BaseModel chain = store.chainStore;
                if (chain != null) {
                    ArrayList<DeliveryStore> chainStores = storesByChain.get(chain.objectId);
                    DeliveryLocation pos = userLocation;
                    // The chain's first store in list order is the starting choice; another
                    // replaces it only if it is strictly closer and its isServiceAvailableNow
                    // matches the current choice. Example: s1 open at 4, s2 closed at 1 and s3
                    // open at 2 give s3, because s2 differs in availability. The same choice is
                    // recomputed for every member, so later passes find nothing left to remove.
                    DeliveryStore pivot = chainStores.get(0);
                    double pivotDist = pointDistanceSq(pivot, pos);

                    for (int u = 1; u < chainStores.size(); ++u) {
                        DeliveryStore other = chainStores.get(u);
                        double otherDist = pointDistanceSq(other, pos);
                        if (otherDist < pivotDist && pivot.isServiceAvailableNow() == other.isServiceAvailableNow()) {
                            pivot = other;
                            pivotDist = otherDist;
                        }
                    }

                    // Members are matched by objectId. storesByChain keeps the full chain, which
                    // bind uses for the chain name and the chain-wide favourite check.
                    for (DeliveryStore s : chainStores) {
                        if (!s.objectId.equals(pivot.objectId)) {
                            this.stores.remove(s);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Reapplies the current region, keyword and times to the screen's filtered rows; the copy
     * keeps displayedStores intact even if it is the same list as stores.
     */
    public void refresh() {
        updateData(new ArrayList<>(displayedStores), region, searchKeyword, closestServiceTimes);
    }

    public boolean hasStores() {
        return !stores.isEmpty();
    }

    /**
     * Swaps the region and its discounts without touching the stores or the chain grouping; like
     * updateData, it needs a non-null region.
     */
    public void setRegion(DeliveryRegion region) {
        this.region = region;
        this.discounts = new DiscountSet(region.storeDiscounts, region.shipmentDiscounts);
        notifyDataSetChanged();
    }

    public void setStoreGroups(ArrayList<ArrayList<DeliveryStore>> groups, ArrayList<String> names) {
        this.storeGroups = groups;
        this.groupNames = names;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 stores with campaigns give 4 rows, with the banner at 0 and stores at 1 to 3;
        // without campaigns there are 3 rows.
        return stores.size() + (items.isEmpty() ? 0 : 1);
    }

    /** The campaigns' banner (1) heads the list while there are campaigns; stores (0) follow it. */
    @Override
    public int getItemViewType(int position) {
        return !items.isEmpty() && position == 0 ? 1 : 0;
    }

    /**
     * A store row is filled in a fixed order: favourite mark, coupon stickers, title, service
     * times, closest date, status mask, time and fee line, discount tag, logo, colour tag, big
     * image, then the click handler.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof com.norladex.comCommunity.view.StoreActivitiesViewHolder) {
            ((com.norladex.comCommunity.view.StoreActivitiesViewHolder) viewHolder).bind(items, activityClickListener, com.norladex.comCommunity.view.StoreActivitiesViewHolder.FromWhere.delivery);
            return;
        }
        SpecificStoreViewHolder holder = (SpecificStoreViewHolder) viewHolder;
        // Turns the adapter position into an index into stores by skipping the banner row; this
        // index, not the adapter position, goes to the click listener.
        position -= items.isEmpty() ? 0 : 1;
        DebugLog.log("testing onBindStoreViewHolder");
        DeliveryStore store = stores.get(position);
        BaseModel chain = store.chainStore;
        ArrayList<DeliveryStore> chainStores = null;
        if (chain != null) {
            chainStores = storesByChain.get(chain.objectId);
        }

        // A row is marked when the store itself is a favourite; with merging, it is also marked
        // when any store of its original chain is.
        boolean collected = (filter != null && FavoriteStoreManager.getInstance().contains(store));
        if (!collected && mergeChains && filter != null) {
            boolean collectChain = (chainStores != null && FavoriteStoreManager.getInstance().containsAny(chainStores));
            if (collectChain) {
                collected = true;
            }
        }

        // Service-area membership is looked up per search keyword, so the same store can differ
        // between keywords.
        boolean inServiceArea = StoreCache.getInstance().containsStore(searchKeyword, store);
        // Must be set before the region suspension check below, which reads currentRegion.
        store.currentRegion = region;
        DiscountSet regionDiscounts = discounts;
        // A merged row stands for its chain only when the chain had more than one store before
        // merging; then the chain name is shown.
        boolean isChain = (mergeChains && chainStores != null && chainStores.size() > 1);
        int timeGap = minutesPerKm;
        int quantity = shipmentFeeBase;
        double pricePower = shipmentMultiple;
        int storeLimit = shipmentFeeInit;
        HashMap<String, Date> closestTimes = closestServiceTimes;

        Date now = new Date();
        boolean storeSuspended = ToBuyApi.isWithinNotServiceIn(now, store.notServiceIn);
        boolean regionSuspended = ToBuyApi.isWithinNotServiceIn(now, store.currentRegion.notServiceIn);
        // openToday needs no store or region suspension now and at least one service time string.
        // openNow needs no suspension and isOpenAt(now), so a store can be open now yet not open
        // today if it lists no times.
        boolean openToday = !storeSuspended && !regionSuspended && store.getServiceTimeStrings().size() > 0;
        boolean openNow = !storeSuspended && !regionSuspended && store.isOpenAt(now);

        // Coupon stickers are handled only under this A/B flag; without it, the sticker views keep
        // whatever visibility the layout or an earlier bind gave them.
        if (GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_AB_TEST_STORE_LIST")
                .contains("AB_TEST_STORE_LIST_SHOULD_SHOW_COUPON_STICKER")) {
            ArrayList<CouponDiscount> couponDiscounts = store.couponDiscounts;
            // Pending loads are cancelled first so that a recycled row does not receive an image
            // requested for a previous store.
            Picasso.get().cancelRequest(holder.couponSingleImageView);
            Picasso.get().cancelRequest(holder.couponDoubleImageView1);
            Picasso.get().cancelRequest(holder.couponDoubleImageView2);
            ArrayList<String> stickerUrls = CouponDiscountSorter.getInstance().getCouponImageUrls(couponDiscounts);
            // One URL fills the single view and two fill the pair; zero or more than two hide all
            // three. An empty URL is loaded as null.
            if (stickerUrls.size() == 1) {
                String url = stickerUrls.get(0);
                RequestCreator request = Picasso.get().load(url.isEmpty() ? null : url);
                request.resizeDimen(R.dimen.store_coupon_single_width, R.dimen.store_coupon_single_height);
                request.into(holder.couponSingleImageView, null);
                holder.couponSingleImageView.setVisibility(View.VISIBLE);
                holder.couponDoubleImageView1.setVisibility(View.GONE);
                holder.couponDoubleImageView2.setVisibility(View.GONE);
            } else if (stickerUrls.size() == 2) {
                RequestCreator firstRequest = Picasso.get().load(stickerUrls.get(0).isEmpty() ? null : stickerUrls.get(0));
                firstRequest.resizeDimen(R.dimen.store_coupon_double_width, R.dimen.store_coupon_double_height);
                firstRequest.into(holder.couponDoubleImageView1, null);
                RequestCreator secondRequest = Picasso.get().load(stickerUrls.get(1).isEmpty() ? null : stickerUrls.get(1));
                secondRequest.resizeDimen(R.dimen.store_coupon_double_width, R.dimen.store_coupon_double_height);
                secondRequest.into(holder.couponDoubleImageView2, null);
                holder.couponSingleImageView.setVisibility(View.GONE);
                holder.couponDoubleImageView1.setVisibility(View.VISIBLE);
                holder.couponDoubleImageView2.setVisibility(View.VISIBLE);
            } else {
                holder.couponSingleImageView.setVisibility(View.GONE);
                holder.couponDoubleImageView1.setVisibility(View.GONE);
                holder.couponDoubleImageView2.setVisibility(View.GONE);
            }
        }

        if (collected) {
            holder.typeImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout.
            holder.typeImageView.setVisibility(View.INVISIBLE);
        }

        DeliveryChainStore chainStore = store.chainStore;
        String chainName;
        // Falls back to the store's own name when the row is not a merged chain or the chain name
        // is null or empty.
        if (isChain && chainStore != null && (chainName = chainStore.name) != null && chainName.length() != 0) {
            holder.titleTextView.setText(chainStore.name);
        } else {
            holder.titleTextView.setText(store.name);
        }

        Context context = holder.itemView.getContext();
        Date closestTime;
        if (closestTimes != null) {
            closestTime = closestTimes.get(store.objectId);
        } else {
            closestTime = null;
        }

        StringBuilder builder = new StringBuilder();
        // Prefers the server's localized text; if it is absent, the delivery_time string resource
        // is looked up by name in the app's package.
        String deliveryTimeLabel = AppConfig.getInstance().localizedStrings.get("delivery_time");
        if (deliveryTimeLabel == null) {
            String packageName = holder.itemView.getContext().getPackageName();
            int identifier = holder.itemView.getContext().getResources()
                    .getIdentifier("delivery_time", "string", packageName);
            deliveryTimeLabel = holder.itemView.getContext().getString(identifier);
        }
        String label = HttpHelper.appendLabel(builder, deliveryTimeLabel, "\uff1a");
        StringBuilder timeText = new StringBuilder(label);
        ArrayList<String> todayTimes = store.getServiceTimeStrings();
        // With no service today the whole time group is hidden, though the text view still
        // receives the bare label.
        if (openToday) {
            holder.serviceTimeGroup.setVisibility(View.VISIBLE);
            timeText.append(ToBuyApi.joinWithSeparator(todayTimes, " | "));
        } else {
            holder.serviceTimeGroup.setVisibility(View.GONE);
        }
        holder.serviceTimeTextView.setText(timeText.toString());

        // The closest service date shows only when AppInfo allows it and closestServiceTimes has
        // an entry for this store's objectId.
        if (!AppInfo.shouldHideClosestServiceTime() && closestTime != null) {
            holder.closestOpenDateTextView.setText(context.getString(R.string.closest_service_time,
                    DateUtils.format(closestTime, true)));
            holder.closestOpenDateTextView.setVisibility(View.VISIBLE);
        } else {
            holder.closestOpenDateTextView.setVisibility(View.GONE);
        }

        // Status precedence: being outside the area beats not open today, which beats not open
        // now.
        if (!inServiceArea) {
            holder.maskView.setServiceStatus(StoreMaskView.ServiceStatus.outOfServiceArea);
        } else if (!openToday) {
            holder.maskView.setServiceStatus(StoreMaskView.ServiceStatus.notOpenToday);
        } else if (!openNow) {
            holder.maskView.setServiceStatus(StoreMaskView.ServiceStatus.notOpenNow);
        } else {
            holder.maskView.setServiceStatus(StoreMaskView.ServiceStatus.openNow);
        }

        SpannableStringBuilder info = new SpannableStringBuilder();
        Context itemContext = holder.itemView.getContext();
        SpannableString timePart;
        // Range example: 35 expected minutes shows 15 to 35, 12 shows 5 to 12, and 3 shows 5 to
        // 10, since the lower end is at least 5 and the upper end at least 10.
        if (openNow && inServiceArea && openToday) {
            int minutes = ThemeUtils.calculateExpectedMinutes(store, timeGap);
            timePart = ThemeUtils.toSpannable(itemContext.getString(R.string.store_item_gap_time,
                    Integer.valueOf(Math.max(minutes - 20, 5)), Integer.valueOf(Math.max(minutes, 10))));
            ThemeUtils.tintWithThemeColor(itemContext, timePart, R.attr.colorTextMinus2);
        } else {
            // In the area and open today but not now gives store_rest; in the area and not open
            // today gives store_not_open_today; outside the area gives not_service_place.
            String statusText = itemContext.getString(inServiceArea
                    ? openToday ? R.string.store_rest : R.string.store_not_open_today
                    : R.string.not_service_place);
            timePart = new SpannableString(statusText);
            ThemeUtils.tintWithThemeColor(itemContext, timePart, R.attr.colorMain);
            timePart.setSpan(new StyleSpan(Typeface.BOLD), 0, timePart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        info.append(timePart);

        Context feeContext = holder.itemView.getContext();
        String feeText;
        // Fee text: outside the area shows a dash placeholder, and store delivery shows the
        // store's own value. Otherwise the computed fee is shown, clamped at 0; if the calculation
        // throws, the store's shipment value text is used instead.
        if (!inServiceArea) {
            feeText = feeContext.getString(R.string.store_item_shipment_fee_text2, "--");
        } else if (store.isDeliveryByStore) {
            feeText = feeContext.getString(R.string.store_item_shipment_fee_text2, store.getShipmentValueDisplay());
        } else if (store.getDiscountSet().shipDiscounts.isEmpty()) {
            try {
                feeText = feeContext.getString(R.string.store_item_shipment_fee_text2,
                        String.valueOf(Math.max(ThemeUtils.calculateShipmentFee(store, quantity, pricePower, storeLimit), 0)));
            } catch (Exception e) {
                feeText = feeContext.getString(R.string.store_item_shipment_fee_text, store.getShipmentValueText());
            }
        } else {
            // Subtracts the largest absolute value among the shipping discounts. Example: a fee of
            // 60 with discounts of -20 and 30 subtracts 30 and shows 30; a fee of 20 shows 0.
            int maxDiscount = 0;
            for (DeliveryDiscount discount : store.getDiscountSet().shipDiscounts) {
                if (maxDiscount < Math.abs(discount.value)) {
                    maxDiscount = Math.abs(discount.value);
                }
            }
            try {
                feeText = feeContext.getString(R.string.store_item_shipment_fee_text,
                        String.valueOf(Math.max(ThemeUtils.calculateShipmentFee(store, quantity, pricePower, storeLimit) - maxDiscount, 0)));
            } catch (Exception e) {
                feeText = feeContext.getString(R.string.store_item_shipment_fee_text, store.getShipmentValueText());
            }
        }
        // Prefixed with a separator so the fee follows the time part in one line;
        // appendRecommendText then extends the same builder before it is set.
        SpannableString feePart = ThemeUtils.toSpannable("\u3002" + feeText);
        ThemeUtils.tintWithThemeColor(feeContext, feePart, R.attr.colorTextMinus2);
        info.append(feePart);
        holder.appendRecommendText(holder.itemView.getContext(), info, store);
        holder.storeInfoTextView.setText(info);

        // Tag choice: store delivery gets its own tag. Otherwise both kinds of discount give sale,
        // only shipping gives freight, only store gives meal, and none hides the view.
        if (store.isDeliveryByStore) {
            holder.discountImageView.setVisibility(View.VISIBLE);
            holder.discountImageView.setImageResource(R.drawable.ic_delivery_tag_store);
        } else {
            int fee = Math.max(ThemeUtils.calculateShipmentFee(store, quantity, pricePower, storeLimit), 0);
            // Merges the store's and the region's discounts. Shipping discounts count only if some
            // survive sorting, DiscountUtils' filtering against this fee, and duplicate removal.
            DiscountSet storeDiscounts = ToBuyApi.mergeDiscountSets(store.getStoreAndShipmentDiscounts(), regionDiscounts);
            boolean hasStoreDiscounts = storeDiscounts.hasStoreDiscount();
            boolean hasShipDiscount;
            if (storeDiscounts.hasShipDiscount()) {
                List shipDiscounts = storeDiscounts.shipDiscounts;
                // Sorted on a copy so the merged set's own list keeps its order.
                ArrayList applicableDiscounts = new ArrayList<>(shipDiscounts);
                Collections.sort(applicableDiscounts, DiscountUtils.comparator);
                DiscountUtils.removeAboveLimit(fee, applicableDiscounts);
                DiscountUtils.removeDuplicates(applicableDiscounts);
                hasShipDiscount = applicableDiscounts.size() > 0;
            } else {
                hasShipDiscount = false;
            }
            holder.discountImageView.setVisibility(!hasShipDiscount && !hasStoreDiscounts ? View.GONE : View.VISIBLE);
            if (hasShipDiscount) {
                if (hasStoreDiscounts) {
                    holder.discountImageView.setImageResource(R.drawable.ic_delivery_tag_sale);
                } else {
                    holder.discountImageView.setImageResource(R.drawable.ic_delivery_tag_freight);
                }
            } else if (hasStoreDiscounts) {
                holder.discountImageView.setImageResource(R.drawable.ic_delivery_tag_meal);
            }
        }

        holder.loadStoreImage(store, holder.imageView, holder.shadowIconImageView);

        ArrayList storeColorTagsArray = store.storeColorTagsArray;
        // Only the first colour tag is shown, and only if its type has a drawable in the holder's
        // map.
        if (storeColorTagsArray.size() > 0
                && holder.storeColorTagResources.containsKey(((StoreColorTags) storeColorTagsArray.get(0)).type)) {
            holder.colorTagImageView.setImageResource(
                    holder.storeColorTagResources.get(((StoreColorTags) storeColorTagsArray.get(0)).type).intValue());
            holder.colorTagImageView.setVisibility(View.VISIBLE);
        } else {
            holder.colorTagImageView.setVisibility(View.GONE);
        }

        // 图片高度为(屏幕宽度 - 60dp)的9/16，宽度为高度的3/2
        View storeImage = holder.bigImageView;
        ViewGroup.LayoutParams layoutParams = storeImage.getLayoutParams();
        // Height is computed first and width is derived from it, both with integer division.
        // Example: a 1080 px screen and 60 dp as 180 px give 900 * 9 / 16 = 506 px high and 759 px
        // wide.
        layoutParams.width = (layoutParams.height = (AppInfo.getInstance(storeImage.getContext()).screenWidth
                - AppInfo.getInstance(storeImage.getContext()).dpToPx(60)) * 9 / 16) * 3 / 2;
        storeImage.setLayoutParams(layoutParams);
        storeImage.invalidate();

        // Publicity images are preferred, and an empty list falls back to store.images.
        // publicityImages itself must be non-null, as its size is read before the fallback.
        ArrayList<FileObject> images = store.publicityImages;
        // Cancelling first stops a slower earlier load for a recycled row from overwriting this
        // store's image.
        Picasso.get().cancelRequest(holder.bigImageView);
        if (images.size() == 0) {
            images = store.images;
        }
        if (images != null && images.size() > 0) {
            String originFile = images.get(0).originFile;
            // An empty originFile shows the default store picture instead of requesting a URL.
            if (!originFile.isEmpty()) {
                RequestCreator request = Picasso.get().load(originFile);
                request.placeholder(R.drawable.img_default_store);
                request.into(holder.bigImageView, null);
            } else {
                Picasso.get().load(R.drawable.img_default_store).into(holder.bigImageView, null);
            }
        } else {
            Picasso.get().load(R.drawable.img_default_store).into(holder.bigImageView, null);
        }

        holder.itemView.invalidate();
        holder.itemView.setOnClickListener(new StoreClickListener2(this, store, inServiceArea, position));
    }

    /**
     * Type 1 inflates the campaign banner, matching getItemViewType; every other type builds a
     * store row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 1) return new com.norladex.comCommunity.view.StoreActivitiesViewHolder(android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_store_list_activity_banner, parent, false));
        return new SpecificStoreViewHolder(parent);
    }

    /** What a tap on a store row asks of the list's screen (StoreClickListener2 picks one). */
    public interface ChainStoreListener {
        void onStoreClick(int position, DeliveryStore store);

        void onStoreGroupClick(int position, DeliveryStore store, ArrayList<DeliveryStore> stores);

        void onOnlyLookClick(int position, DeliveryStore store, ArrayList<DeliveryStore> stores);
    }

    /** Set once the adapter has data; favourite marks are shown only then. */
    public static class ChainStoreFilter {
    }
}
