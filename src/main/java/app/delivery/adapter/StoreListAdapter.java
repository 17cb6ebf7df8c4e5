/*
 * Binds delivery stores into coupon-effective-store rows, showing each store's delivery time
 * window and shipment fee, and routes taps to the coupon store-selection activity. With showEmpty
 * set, every row is drawn as disabled no-data text. Otherwise the text depends on whether the
 * store is in StoreCache for the location's landmark and whether the store or its region is paused
 * right now. gapTime, shipmentBase, shipmentLimit and priceMultiplier are read at bind time, so
 * changing them needs a rebind. The listener must be a CouponStoreSelectListener, whose activity's
 * menuLaunched flag keeps repeat taps from opening more screens.
 */
package app.delivery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.OnlyLookStoreMenuActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.analytics.StoreCache;
import app.callback.ThemeUtils;
import app.delivery.store.CouponEffectiveStoreViewHolder;
import app.community.storage.ToBuyApi;
import app.store.ui.CouponAddressPickerCallback;
import app.store.ui.CouponStoreSelectListener;

public class StoreListAdapter extends RecyclerView.Adapter {

  //-- attr
  public DeliveryLocation location;
  /**
   * Rows are bound by index into this list and getItemCount reports its size, so change it before
   * notifying the adapter.
   */
  public List<DeliveryStore> stores = new ArrayList<>();
  public OnStoreSelectedListener listener;
  public boolean showEmpty = false;
  /**
   * When true, rows are drawn normally but disabled, and binding returns before attaching a click
   * listener.
   */
  public boolean clickDisabled = false;

  /**
   * These four values feed the delivery-time and shipment-fee formulas in ThemeUtils and are
   * copied into locals on each bind.
   */
  public int gapTime = 0;
  public int shipmentBase = 0;
  public int shipmentLimit = 0;
  public double priceMultiplier = 1.0;

  public StoreListAdapter() {
    super();
    // A fresh location lets onBindViewHolder read landmarkId before a caller assigns a real one.
    location = new DeliveryLocation();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType ) {
    // Every view type gets the same holder, which is why getItemViewType is not overridden.
    return new CouponEffectiveStoreViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final DeliveryStore store = stores.get(position);

    CouponEffectiveStoreViewHolder viewHolder = (CouponEffectiveStoreViewHolder) holder;
    // In placeholder mode the store is still bound, but time and shipment show the no-data string,
    // images and spacer texts are hidden, and the row is disabled.
    if (this.showEmpty) {
      viewHolder.bindStore(store, false);

      viewHolder.gapTimeTextView.setText(viewHolder.itemView.getContext().getString(R.string.no_data));

      viewHolder.shipmentTextView.setText(viewHolder.itemView.getContext().getString(R.string.no_data));
      viewHolder.imageContainer.setVisibility(View.GONE);
      viewHolder.widthAdjustmentTextView.setVisibility(View.GONE);
      viewHolder.widthAdjustmentTextView2.setVisibility(View.GONE);

      viewHolder.itemView.invalidate();
      viewHolder.itemView.setEnabled(false);
      return;
    }

    final DeliveryRegion region = store.currentRegion;
    FavoriteStoreManager.getInstance().contains(store);
    // Cache membership is keyed by the location's landmark id, and a store outside the cache is
    // treated as not serving this place.
    final boolean inCache = StoreCache.getInstance().containsStore(location.landmarkId, store);
    new DiscountSet(region.storeDiscounts, region.shipmentDiscounts);
    final int gapTime = this.gapTime;
    final int shipmentBase = this.shipmentBase;
    final double priceMultiplier = this.priceMultiplier;
    final int shipmentLimit = this.shipmentLimit;

    final Date now = new Date();
    // A not-service window in effect now, at either the store or the region level, clears both
    // hasOpenTimes and openNow.
    final boolean storeNotServing = ToBuyApi.isWithinNotServiceIn(now, store.notServiceIn);
    final boolean regionNotServing = ToBuyApi.isWithinNotServiceIn(now, store.currentRegion.notServiceIn);
    // hasOpenTimes needs no pause and at least one service-time string; openNow instead needs
    // isOpenAt(now).
    final boolean hasOpenTimes = !storeNotServing && !regionNotServing && store.getServiceTimeStrings().size() > 0;
    final boolean openNow = !storeNotServing && !regionNotServing && store.isOpenAt(now);

    viewHolder.bindStore(store, false);

    final Context context = viewHolder.itemView.getContext();

    if (openNow && inCache && hasOpenTimes) {
      int deliveryMinutes = ThemeUtils.getDeliveryMinutes(store, gapTime);
      // The window starts 20 minutes before the delivery estimate and ends at it, clamped to at
      // least 5 and 10 minutes; for example, 45 gives 25 to 45, and 12 gives 5 to 12.
      int shippingMinute = deliveryMinutes - 20;
      shippingMinute = Math.max(shippingMinute, 5);

      int receiptTimeMax = Math.max(deliveryMinutes, 10);

      String sendTimeString = context.getString(R.string.store_item_gap_time_text, shippingMinute, receiptTimeMax);
      viewHolder.gapTimeTextView.setText(ThemeUtils.fromHtml(sendTimeString));
      viewHolder.gapTimeTextView.setTextColor(context.getResources().getColor(R.color.title_dark_color));
    } else {
      // Closed rows pick their message this way: not in cache gives not_service_place, in cache
      // with open times gives store_rest, and in cache without them gives store_not_open_today.
      int textResource = inCache
              ? (hasOpenTimes ? R.string.store_rest : R.string.store_not_open_today)
              : R.string.not_service_place;
      viewHolder.gapTimeTextView.setText(textResource);
    }

    String shipmentText;
    // Shipment text is chosen in this order: "--" when the store is not cached, the store's own
    // display value when it delivers itself, the computed fee when there is no shipping discount,
    // and otherwise the computed fee minus the largest discount.
    if (!inCache) {
      shipmentText = context.getString(R.string.store_item_shipment_text2, "--");
    } else if (store.isDeliveryByStore) {
      String shipmentValue = store.getShipmentValueDisplay();
      shipmentText = context.getString(R.string.store_item_shipment_text2, shipmentValue);
    } else if (store.getDiscountSet().shipDiscounts.isEmpty()) {
      try {
        int shipmentFee = ThemeUtils.calculateShipmentFee(store, shipmentBase, priceMultiplier, shipmentLimit);
        // A negative computed fee is shown as 0; if the calculation throws, the store's own
        // shipment text is used with the other string format.
        shipmentFee = Math.max(shipmentFee, 0);
        shipmentText = context.getString(R.string.store_item_shipment_text2, String.valueOf(shipmentFee));
      } catch (Exception e) {
        shipmentText = context.getString(R.string.store_item_shipment_text, store.getShipmentValueText());
      }
    } else {
      int shipmentDiscount = 0;
      // Only the largest absolute discount value is applied, not the sum; for example, discounts
      // of -10 and 15 give 15.
      for (DeliveryDiscount shipDiscount : store.getDiscountSet().shipDiscounts) {
        if (shipmentDiscount < Math.abs(shipDiscount.value)) {
          shipmentDiscount = Math.abs(shipDiscount.value);
        }
      }
      try {
        int originFee = ThemeUtils.calculateShipmentFee(store, shipmentBase, priceMultiplier, shipmentLimit);
        // For example, a fee of 40 with a discount of 15 shows 25, and a discount of 50 shows 0.
        originFee = originFee - shipmentDiscount;
        originFee = Math.max(originFee, 0);
        shipmentText = context.getString(R.string.store_item_shipment_text, String.valueOf(originFee));
      } catch (Exception e) {
        shipmentText = context.getString(R.string.store_item_shipment_text, store.getShipmentValueText());
      }
    }
    viewHolder.shipmentTextView.setText(ThemeUtils.fromHtml(shipmentText));

    viewHolder.loadStoreImage(store, viewHolder.imageView, viewHolder.shadowIconImageView);

    viewHolder.itemView.invalidate();

    if(this.clickDisabled) {
      viewHolder.itemView.setEnabled(false);
      return;
    } else {
      viewHolder.itemView.setEnabled(true);
    }

    // The click listener captures this: cached stores open the full menu and uncached ones open
    // the read-only menu.
    final boolean readyToLoad = inCache;

    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (listener != null) {
          // The listener must be a CouponStoreSelectListener, whose activity supplies the
          // location, the menuLaunched flag and the navigation helpers.
          final CouponStoreSelectListener selectListener = (CouponStoreSelectListener) listener;
          if (readyToLoad) {
            // The menuLaunched flag stops a second tap from opening another screen while one is in
            // progress.
            if (!selectListener.activity.menuLaunched.get()) {
              AnalyticsLogger.logEvent(selectListener.activity, AnalyticsLogger.COUPON_STORE_CLICK);
              ToBuyApi.postStatistics(store.objectId, "clickFromList");
              AnalyticsLogger.logStoreClick(selectListener.activity, AnalyticsLogger.STORE_LIST_CLICK,
                      position, store.objectId);
              // With a house number, the menu opens directly. Without one, a confirm dialog asks
              // for the detailed address, and the runnable handed to the picker callback checks
              // this store's availability.
              if (selectListener.activity.deliveryLocation.hasHouseNumber()) {
                selectListener.activity.openStoreMenu(store, null, null);
              } else {
                // ask for a detailed address first, then open the store
                final CouponEffectiveStoresActivity activity = selectListener.activity;
                Runnable runnable = () -> activity.checkStoreAvailability(store, null);
                activity.showConfirmDefault(activity.getString(R.string.require_detail_address_title),
                        String.format(activity.getLocalizedString("require_detail_address_msg"),
                                activity.deliveryLocation.getAddressDetail()),
                        activity.getString(R.string.setting_address),
                        new CouponAddressPickerCallback(activity, runnable));
              }
            }
          } else {
            if (!selectListener.activity.menuLaunched.get()) {
              AnalyticsLogger.logEvent(selectListener.activity, AnalyticsLogger.COUPON_STORE_CLICK);
              // Uncached stores open the read-only menu sliding in from the right, and only the
              // coupon click event is logged, not the store statistics.
              Intent intent = selectListener.activity.createStoreIntent(store);
              intent.setClass(selectListener.activity, OnlyLookStoreMenuActivity.class);
              CouponEffectiveStoresActivity activity = selectListener.activity;
              activity.startActivityForResult(intent, 81);
              activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
              // Only this read-only path sets menuLaunched here; the cached path leaves it to
              // openStoreMenu.
              selectListener.activity.menuLaunched.set(true);
            }
          }
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return this.stores.size();
  }

  public interface OnStoreSelectedListener {
  }
}
