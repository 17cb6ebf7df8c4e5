/*
 * Binds one store row in the delivery store list from a DeliveryStore plus cart and location
 * context. bindStore works out whether the store is open today, open now and in the service area,
 * and that state drives the service-time line, the mask overlay and the info line's first segment.
 * The info line is built as one spannable from an opening-hours or status segment, a shipment-fee
 * segment and recommendation text. After that it sets the discount badge from merged store,
 * shipment and cart discounts, and loads the coupon, cover and color-tag images. Pending Picasso
 * loads are cancelled before new ones start because the holder is reused for other stores.
 */
package app.delivery.store;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryChainStore;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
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

import app.ui.UrlUtils;
import app.analytics.AppConfig;
import app.analytics.GlobalSettings;
import app.community.storage.ToBuyApi;
import app.coupon.CouponDiscountSorter;
import app.callback.ThemeUtils;
import app.helper.HttpHelper;
import app.update.DateUtils;

public class DeliveryStoreViewHolder extends StoreViewHolder {

    public ImageView storeImageView;

    public TextView titleTextView;
    public ImageView typeImageView;

    public Group serviceTimeGroup;
    public TextView serviceTimeTextView;
    public TextView closestOpenDateTextView;
    public TextView storeInfoTextView;

    public ImageView bigImageView;
    public ImageView discountImageView;
    public ImageView colorTagImageView;

    public View shadowImageView;

    public ImageView couponSingleImageView;
    public ImageView couponDoubleImageView1;
    public ImageView couponDoubleImageView2;


    public StoreMaskView maskView;

    /**
     * Maps each known color tag type to its badge drawable; a type missing from this map hides the
     * badge.
     */
    public HashMap<StoreColorTags.StoreColorTagType, Integer> colorTagDrawables = new HashMap<>();

    public DeliveryStoreViewHolder(ViewGroup view) {
        super(HttpHelper.inflate(view, R.layout.item_view_delivery_store, view, false));

        colorTagDrawables.put(StoreColorTags.StoreColorTagType.blue, R.drawable.ic_delivery_tag_blue);
        colorTagDrawables.put(StoreColorTags.StoreColorTagType.red, R.drawable.ic_delivery_tag_red);
        colorTagDrawables.put(StoreColorTags.StoreColorTagType.purple, R.drawable.ic_delivery_tag_purple);
        colorTagDrawables.put(StoreColorTags.StoreColorTagType.green, R.drawable.ic_delivery_tag_green);
        colorTagDrawables.put(StoreColorTags.StoreColorTagType.yellow, R.drawable.ic_delivery_tag_yellow);

        final View itemView = this.itemView;
        storeImageView = itemView.findViewById(R.id.imageView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        typeImageView = itemView.findViewById(R.id.typeImageView);
        serviceTimeTextView = itemView.findViewById(R.id.serviceTimeTextView);
        closestOpenDateTextView = itemView.findViewById(R.id.closestOpenDateTextView);
        storeInfoTextView = itemView.findViewById(R.id.storeInfoTextView);
        bigImageView = itemView.findViewById(R.id.bigImageView);
        discountImageView = itemView.findViewById(R.id.discountImageView);
        colorTagImageView = itemView.findViewById(R.id.colorTagImageView);
        serviceTimeGroup = itemView.findViewById(R.id.serviceTimeGroup);
        shadowImageView = itemView.findViewById(R.id.shadowIconImageView);


        couponSingleImageView = itemView.findViewById(R.id.couponSingleImageView);
        couponDoubleImageView1 = itemView.findViewById(R.id.couponDoubleImageView1);
        couponDoubleImageView2 = itemView.findViewById(R.id.couponDoubleImageView2);


        maskView = itemView.findViewById(R.id.maskView);
    }


    /**
     * The pendingUrlServiceDate map is keyed by store objectId and may be null. cartQuantity,
     * cartFoodAmount and cartShipFee are passed only to the shipment fee computation.
     */
    public void bindStore(DeliveryStore store, DiscountSet cartDiscount, boolean useChainName, boolean inServiceArea, boolean showTypeIcon, int columnCount, DeliveryLocation currentLocation, int cartQuantity, double cartFoodAmount, int cartShipFee, HashMap<String, Date> pendingUrlServiceDate) {

        final Date now = new Date();
        // A store counts as out of service if now falls in either the store's own or its region's
        // not-service period.
        boolean isInNotServicePeriod = ToBuyApi.isTimeInRange(now, store.notServiceIn);
        // both periods are always evaluated
        isInNotServicePeriod = isInNotServicePeriod | ToBuyApi.isTimeInRange(now, store.currentRegion.notServiceIn);

        // Open today needs at least one service-time string for today; open now additionally needs
        // isOpenAt(now), and both are false during a not-service period.
        boolean isOpenToday = !isInNotServicePeriod && store.getServiceTimeStrings().size() > 0;
        boolean isOpenNow = !isInNotServicePeriod && store.isOpenAt(now);

        // Coupon stickers are handled only when the A/B-test set contains this flag; otherwise the
        // coupon views keep whatever state they already had.
        boolean shouldShowCouponSticker = GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_AB_TEST_STORE_LIST").contains("AB_TEST_STORE_LIST_SHOULD_SHOW_COUPON_STICKER");
        if (shouldShowCouponSticker) {
            ArrayList<CouponDiscount> couponDiscountArray = store.couponDiscounts;
            // Cancels loads started for a previous store that this holder showed, so a late image
            // cannot land on this row.
            Picasso.get().cancelRequest(couponSingleImageView);
            Picasso.get().cancelRequest(couponDoubleImageView1);
            Picasso.get().cancelRequest(couponDoubleImageView2);

            // One URL uses the single wide sticker and two URLs use the pair of smaller slots;
            // zero or more than two hide all three.
            ArrayList<String> couponImageUrls = CouponDiscountSorter.getInstance().getCouponImageUrls(couponDiscountArray);
            if (couponImageUrls.size() == 1) {
                String url = couponImageUrls.get(0);
                // An empty URL is passed to Picasso as null instead of as an empty path.
                if (url.isEmpty()) url = null;
                RequestCreator rq = Picasso.get().load(url);
                rq.resizeDimen(R.dimen.store_coupon_single_width, R.dimen.store_coupon_single_height);
                rq.into(couponSingleImageView, null);
                couponSingleImageView.setVisibility(View.VISIBLE);
                couponDoubleImageView1.setVisibility(View.GONE);
                couponDoubleImageView2.setVisibility(View.GONE);
            } else if (couponImageUrls.size() == 2) {
                String url = couponImageUrls.get(0);
                if (url.isEmpty()) url = null;
                RequestCreator rq = Picasso.get().load(url);
                rq.resizeDimen(R.dimen.store_coupon_double_width, R.dimen.store_coupon_double_height);
                rq.into(couponDoubleImageView1, null);
                url = couponImageUrls.get(1);
                if (url.isEmpty()) url = null;
                rq = Picasso.get().load(url);
                rq.resizeDimen(R.dimen.store_coupon_double_width, R.dimen.store_coupon_double_height);
                rq.into(couponDoubleImageView2, null);
                couponSingleImageView.setVisibility(View.GONE);
                couponDoubleImageView1.setVisibility(View.VISIBLE);
                couponDoubleImageView2.setVisibility(View.VISIBLE);
            } else {
                couponSingleImageView.setVisibility(View.GONE);
                couponDoubleImageView1.setVisibility(View.GONE);
                couponDoubleImageView2.setVisibility(View.GONE);
            }

        }


        // INVISIBLE keeps the icon's layout space, so titles line up whether or not the icon is
        // shown.
        if (showTypeIcon) {
            typeImageView.setVisibility(View.VISIBLE);
        } else {
            typeImageView.setVisibility(View.INVISIBLE);
        }

        DeliveryChainStore chainStore = store.chainStore;

        // The chain's name replaces the store name only when asked for and when the chain name is
        // non-empty.
        if (useChainName && chainStore != null && chainStore.name != null && chainStore.name.length() != 0) {
            titleTextView.setText(chainStore.name);
        } else {
            titleTextView.setText(store.name);
        }

        Date closestOpenDate;
        Context context = itemView.getContext();
        // Stays null when there is no map or no entry for this store, which hides the
        // closest-open-date line below.
        if (pendingUrlServiceDate != null) {
            closestOpenDate = pendingUrlServiceDate.get(store.objectId);
        } else {
            closestOpenDate = null;
        }

        StringBuilder builderTop = new StringBuilder();
        // The label comes from remote config when present; otherwise it falls back to the string
        // resource looked up by name.
        String deliveryTime = AppConfig.getInstance().values.get("delivery_time");
        if (deliveryTime == null) {
            String packageName = itemView.getContext().getPackageName();
            int id = itemView.getContext().getResources().getIdentifier("delivery_time", "string", packageName);
            deliveryTime = itemView.getContext().getString(id);
        }
        String label = HttpHelper.appendLabel(builderTop, deliveryTime, "：");

        StringBuilder serviceTimeBuilder = new StringBuilder(label);
        ArrayList<String> timeArray = store.getServiceTimeStrings();
        // When the group is hidden the text still gets the label alone, so the view never keeps a
        // previous store's hours.
        if (isOpenToday && inServiceArea) {
            serviceTimeGroup.setVisibility(View.VISIBLE);
            serviceTimeBuilder.append(ToBuyApi.joinNames(timeArray));
        } else {
            serviceTimeGroup.setVisibility(View.GONE);
        }
        serviceTimeTextView.setText(serviceTimeBuilder.toString());

        // The closest open date is shown only when a pending URL exists and this store has a date
        // in the map.
        if (!UrlUtils.isPendingUrlEmpty() && closestOpenDate != null) {
            closestOpenDateTextView.setText(context.getString(R.string.closest_service_time, DateUtils.formatDate(closestOpenDate, true)));
            closestOpenDateTextView.setVisibility(View.VISIBLE);
        } else {
            closestOpenDateTextView.setVisibility(View.GONE);
        }

        // store Mask view
        if (!inServiceArea) {
            maskView.setServiceStatus(StoreMaskView.ServiceStatus.outOfServiceArea);
        } else if (!isOpenToday) {
            maskView.setServiceStatus(StoreMaskView.ServiceStatus.notOpenToday);
        } else if (!isOpenNow) {
            maskView.setServiceStatus(StoreMaskView.ServiceStatus.notOpenNow);
        } else {
            maskView.setServiceStatus(StoreMaskView.ServiceStatus.openNow);
        }

        // storeInfoTextView
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();


        {
            SpannableString ss;
            // Shows an estimated time range from the computed gap: the lower bound is max(gap -
            // 20, 5) and the upper bound is max(gap, 10). For example, a gap of 30 gives 10 and
            // 30, and a gap of 12 gives 5 and 12.
            if (isOpenNow && inServiceArea && isOpenToday) {
                int gapTime = ThemeUtils.computeGapTime(store, columnCount);
                String s = context.getString(R.string.store_item_gap_time, Math.max(gapTime - 20, 5), Math.max(gapTime, 10));
                ss = ThemeUtils.createSpannable(s);
                ThemeUtils.applyTextColor(context, ss, R.attr.colorTextMinus2);
            } else {
                // For a closed store: out of area shows not_service_place, in area but open today
                // shows store_rest, and otherwise store_not_open_today. The message is bold and
                // drawn in the main color.
                String s = context.getString(inServiceArea ? (isOpenToday ? R.string.store_rest : R.string.store_not_open_today) : R.string.not_service_place);
                ss = new SpannableString(s);
                ThemeUtils.applyTextColor(context, ss, R.attr.colorMain);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableBuilder.append(ss);
        }


        {

            String s;
            // The fee segment has four cases: out of area shows "--"; delivered by the store shows
            // the store's own display value; with no shipping discounts it shows the computed fee
            // clamped at zero; otherwise it shows the fee minus the largest discount. The two
            // discount-aware branches use store_item_shipment_fee_text rather than text2.
            if (!inServiceArea) {
                String value = context.getString(R.string.store_item_shipment_fee_text2, "--");
                s = value;
            } else if (store.isDeliveryByStore) {
                String value = store.getShipmentValueDisplay();
                s = context.getString(R.string.store_item_shipment_fee_text2, value);
            } else if (store.getDiscountSet().shipDiscounts.isEmpty()) {
                // If the fee computation throws, the store's static shipment text is shown
                // instead.
                try {
                    int shipFee = 0;
                    shipFee = ThemeUtils.computeShipmentFee(store, cartQuantity, cartFoodAmount, cartShipFee);


                    String value = String.valueOf(Math.max(shipFee, 0));
                    s = context.getString(R.string.store_item_shipment_fee_text2, value);

                } catch (Exception ignored) {
                    String value = store.getShipmentValueText();
                    s = context.getString(R.string.store_item_shipment_fee_text, value);

                }
            } else {
                int maxShipDiscount = 0;

                // Only the largest absolute discount is subtracted. For example, discounts of -20
                // and -30 on a fee of 60 show 30, and on a fee of 20 they give -10, which is
                // clamped to 0.
                for (DeliveryDiscount d : store.getDiscountSet().shipDiscounts) {
                    if (maxShipDiscount < Math.abs(d.value)) {
                        maxShipDiscount = Math.abs(d.value);
                    }
                }

                try {
                    int shipFee = 0;
                    shipFee = ThemeUtils.computeShipmentFee(store, cartQuantity, cartFoodAmount, cartShipFee);

                    shipFee = shipFee - maxShipDiscount;


                    String value = String.valueOf(Math.max(shipFee, 0));
                    s = context.getString(R.string.store_item_shipment_fee_text, value);
                } catch (Exception ignored) {
                    String value = store.getShipmentValueText();
                    s = context.getString(R.string.store_item_shipment_fee_text, value);
                }
            }

            // The leading full stop separates this segment from the opening-hours or status text
            // already in the builder.
            s = "。" + s;
            SpannableString ss = ThemeUtils.createSpannable(s);
            ThemeUtils.applyTextColor(context, ss, R.attr.colorTextMinus2);
            spannableBuilder.append(ss);

        }

        appendRecommendText(itemView.getContext(), spannableBuilder, store);
        storeInfoTextView.setText(spannableBuilder);

        // A store-delivered store always shows the store badge, and its discounts are not checked.
        if (store.isDeliveryByStore) {
            discountImageView.setVisibility(View.VISIBLE);
            discountImageView.setImageResource(R.drawable.ic_delivery_tag_store);
        } else {
            // As in the info-line branches above, a failed fee computation falls back to a fee of
            // zero instead of propagating out of bindStore.
            int shipFee;
            try {
                shipFee = Math.max(ThemeUtils.computeShipmentFee(store, cartQuantity, cartFoodAmount, cartShipFee), 0);
            } catch (Exception ignored) {
                shipFee = 0;
            }
            // Store and shipment discounts are merged with the cart's before deciding which badge
            // to show.
            DiscountSet discountSet = ToBuyApi.mergeDiscountSets(store.getStoreAndShipmentDiscounts(), cartDiscount);
            boolean mealDisplay = discountSet.hasStoreDiscount();
            boolean freightShipmentDisplay;
            // The freight badge appears only if some shipping discount remains after the sorted
            // list is filtered against the current fee and duplicates are removed.
            if (discountSet.hasAnyDiscount()) {

                List<DeliveryDiscount> discountList = new ArrayList(discountSet.shipDiscounts);
                Collections.sort(discountList, app.analytics.DiscountUtils.comparator);
                app.analytics.DiscountUtils.removeAboveLimit(shipFee, discountList);
                app.analytics.DiscountUtils.removeDuplicates(discountList);
                freightShipmentDisplay = discountList.size() > 0;
            } else {
                freightShipmentDisplay = false;
            }

            // When neither badge applies, the view is hidden and its old image is left in place.
            if (mealDisplay || freightShipmentDisplay) {
                discountImageView.setVisibility(View.VISIBLE);
            } else {
                discountImageView.setVisibility(View.GONE);
            }

            // Both kinds of discount give the sale badge, freight alone gives the freight badge,
            // and a meal discount alone gives the meal badge.
            if (freightShipmentDisplay) {
                if (mealDisplay) {
                    discountImageView.setImageResource(R.drawable.ic_delivery_tag_sale);
                } else {
                    discountImageView.setImageResource(R.drawable.ic_delivery_tag_freight);
                }
            } else if (mealDisplay) {
                discountImageView.setImageResource(R.drawable.ic_delivery_tag_meal);
            }

        }


        loadStoreImage(store, storeImageView, shadowImageView);

        ArrayList<StoreColorTags> storeColorTagsArray = store.storeColorTagsArray;
        // Only the first color tag is considered; an empty list or an unmapped type hides the
        // badge.
        if (storeColorTagsArray.size() > 0 && colorTagDrawables.containsKey(storeColorTagsArray.get(0).type)) {
            colorTagImageView.setImageResource(colorTagDrawables.get(storeColorTagsArray.get(0).type));
            colorTagImageView.setVisibility(View.VISIBLE);
        } else {
            colorTagImageView.setVisibility(View.GONE);
        }

        setAspectRatioHeight(bigImageView, 30, 30);

        ArrayList<FileObject> imageArray = store.publicityImages;

        Picasso.get().cancelRequest(bigImageView);
        // Publicity images are preferred, and the store's general images are used when there are
        // none.
        if (imageArray.size() == 0) {
            imageArray = store.images;
        }
        if (imageArray != null && imageArray.size() > 0) {
            String url;

            FileObject fileObject = imageArray.get(0);
            url = fileObject.originFile;


            // Only the first image's original file is used; an empty path loads the default store
            // image, which is also the placeholder while a real image loads.
            if (!url.isEmpty()) {
                RequestCreator ir = Picasso.get().load(url);
                ir.placeholder(R.drawable.img_default_store);

                ir.into(bigImageView, null);
            } else {
                Picasso.get().load(R.drawable.img_default_store).into(bigImageView, null);
            }
        } else {
            Picasso.get().load(R.drawable.img_default_store).into(bigImageView, null);
        }

        itemView.invalidate();
    }


}
