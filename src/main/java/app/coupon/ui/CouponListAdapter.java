/*
 * Binds a list of UserCoupon objects to RecyclerView rows, with an optional trailing "more" row
 * that is left out in choose mode or when hideMoreButton is set. Item count, view type and binding
 * all go through isMorePosition, so they agree as long as chooseMode and hideMoreButton don't
 * change between notifications. onBindViewHolder rebuilds each coupon card from scratch: it styles
 * the card by status and choose mode, collects condition rows into the holder, previews at most
 * two of them, and wires click listeners that reach the host through chooserSource and the
 * holder's state.
 */
package app.coupon.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.view.CouponInfoRow;

import java.util.ArrayList;
import java.util.List;

import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.helper.HttpHelper;
import app.update.AppInfo;
import app.update.DateUtils;

public class CouponListAdapter extends RecyclerView.Adapter {

  /**
   * In choose mode the more row is never shown, cards are enabled and show a use button, and
   * styling follows each coupon's allowUse.
   */
  public boolean chooseMode = false;
  /**
   * Only consulted outside choose mode; when true, no trailing more row is added.
   */
  public boolean hideMoreButton = false;

  public interface ChooserSource {}
  /**
   * When set it must be a CouponChooserImpl, because the conditions and stores listeners cast it;
   * while it is null those listeners do nothing.
   */
  public ChooserSource chooserSource = null;

  public interface CouponClickCallback {
    void onCouponClicked(UserCoupon coupon);
  }
  /**
   * Invoked with the tapped coupon only while chooseMode is true; it is read at tap time, so it
   * may be set after binding.
   */
  public CouponClickCallback clickCallback = null;

  /**
   * Reached through MoreButtonAction on each tap of the more row; if it is null, taps are ignored.
   */
  public MoreButtonHolder.MoreClickCallback moreClickCallback = null;


  /**
   * Common base so onBindViewHolder can cast any holder created here before deciding which kind it
   * is.
   */
  public static class BaseCouponHolder extends RecyclerView.ViewHolder {
    public BaseCouponHolder(View itemView) {
      super(itemView);
    }
  }


  /*根據 holder 帶不同的 View 來做 ViewHolder*/
  public static class MoreButtonHolder extends BaseCouponHolder {
    public interface MoreClickCallback {
      void onMoreClicked();
    }

    /**
     * Set by onBindViewHolder; the click listener installed in the constructor reads it at click
     * time.
     */
    public MoreClickCallback moreClickCallback;
    public ConstraintLayout moreContainer;

    public MoreButtonHolder(View itemView) {
      super(itemView);
      moreContainer = itemView.findViewById(R.id.moreContainer);
      moreContainer.setOnClickListener(new MoreButtonClickListener(this));
    }
  }


  /**
   * The more row is the position just past the last coupon. Example: with 3 coupons, not in choose
   * mode and the button shown, position 3 is the more row and positions 0-2 are coupons.
   */
  public boolean isMorePosition(int position) {
    if(chooseMode) return false;
    return hideMoreButton == false && position == coupons.size();
  }


  @Override
  public int getItemCount() {
    // Adds one slot for the more row exactly when isMorePosition can be true for index
    // coupons.size(). Example: 4 coupons give 4 items in choose mode, 5 otherwise, or 4 again if
    // hideMoreButton is set.
    return chooseMode                     ? coupons.size() :
          (   hideMoreButton == false     ? coupons.size()+1 : //一定顯示加號的
                                            coupons.size()    );
  }

  @Override
  public int getItemViewType(int position) {
    // 0 selects the more-button layout in onCreateViewHolder and 1 selects the coupon ticket.
    return (isMorePosition(position))    ?  0 : 1 ;
  }

  /**
   * Backing data; getItemCount reads its size directly, so the host must notify the adapter after
   * changing it.
   */
  public List<UserCoupon> coupons = new ArrayList<>();

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    RecyclerView.ViewHolder holder;

    if (viewType == 0) {
      // more button holder
      view = HttpHelper.inflate(parent , R.layout.item_view_more_coupon_button, parent, false);
      holder = new MoreButtonHolder(view);
    } else {
      // coupon holder
      view = HttpHelper.inflate(parent , R.layout.item_view_coupon_ticket, parent, false);
      holder = new CouponViewHolder(view);
    }

    return holder;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    BaseCouponHolder parent = (BaseCouponHolder)holder;
    if(isMorePosition(position))  {
      ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // Gives the more row, which is always last, a bottom margin of 60 converted through toPx.
      params.setMargins(0, 0, 0, AppInfo.getScreen(parent.itemView.getContext()).toPx(60));//間距
      parent.itemView.setLayoutParams(params);

      MoreButtonHolder moreBtnHolder = (MoreButtonHolder)holder;
      // A fresh action on each bind; it forwards to this adapter's moreClickCallback when tapped.
      moreBtnHolder.moreClickCallback = new MoreButtonAction(this);
      return;
    }

    final UserCoupon coupon = coupons.get(position);
    int state = 0;
    CouponViewHolder couponHolder = (CouponViewHolder)holder;
    final boolean isChooseMode = chooseMode;

    // Finds the first coupon in the whole list that is used or invalid; only that coupon's card
    // shows the divider. Example: with statuses valid, valid, used, invalid, position 2 gets state
    // 1 and position 3 gets 0, because the loop stops at index 2.
    for (int i = 0; i < coupons.size(); i++){
      final UserCoupon.Status s = coupons.get(i).status;
      if (s == UserCoupon.Status.used || s == UserCoupon.Status.invalid){
        state = i == position ? 1 : 0;
        break;
      }
    }
    // Holders are recycled, so rows from the previously bound coupon must be dropped first;
    // otherwise the condition count and preview would include stale rows.
    couponHolder.conditionRows.clear();

    couponHolder.ticketDividerLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    if(coupon.status == UserCoupon.Status.used || coupon.status == UserCoupon.Status.invalid)
      couponHolder.ticketGapView.setVisibility(View.VISIBLE);
    else
      couponHolder.ticketGapView.setVisibility(View.GONE);

    UserCoupon.Status status = coupon.status;
    // The title color follows the coupon's status.
    int textColor = couponHolder.couponNameView.getResources().getColor(status.getConditionTextColorResId());
    couponHolder.couponNameView.setText(coupon.title);//card name
    couponHolder.couponNameView.setTextColor(textColor);

    //coupon price
    if (coupon.discountValueType == DeliveryDiscount.DeliveryDiscountValueType.percentage) {
      // Percentage discounts are formatted through formatPrice, and the same text goes to both
      // price views.
      couponHolder.discountUnitView.setText(couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_percent));
      couponHolder.discountUnitView.setVisibility(View.VISIBLE);
      couponHolder.couponPriceView.setText(ToBuyApi.formatPrice(coupon.discountValue));
      couponHolder.couponPriceAlignView.setText(ToBuyApi.formatPrice(coupon.discountValue));
    } else {
      // Fixed amounts show the absolute value, so a discountValue of -50 or 50 both display 50.
      couponHolder.discountUnitView.setText(couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_dollar));
      couponHolder.discountUnitView.setVisibility(View.VISIBLE);
      couponHolder.couponPriceView.setText(String.valueOf(Math.abs(coupon.discountValue)));
      couponHolder.couponPriceAlignView.setText(String.valueOf(Math.abs(coupon.discountValue)));
    }

    int normal= R.drawable.img_coupon_ticket_normal;
    int detailSelector = R.drawable.btn_coupon_item_detail;
    couponHolder.couponCodeView.setVisibility(View.VISIBLE);
    // In choose mode every style choice depends on allowUse. Usable coupons keep the normal
    // ticket; unusable ones get the error ticket, limit-style buttons, a red code badge with the
    // cannot-use message appended, and the cannot_use color on the price.
    if (isChooseMode){
      String couponCode = couponHolder.couponCodeView.getResources().getString(R.string.cannot_use_coupon_msg);
      couponHolder.couponCodeView.setText(coupon.allowUse ? coupon.code : coupon.code + " " + couponCode);
      couponHolder.couponCodeView.setTextColor(coupon.allowUse ? couponHolder.couponCodeView.getResources().getColor(R.color.textMinus1) :
                                                                 couponHolder.couponCodeView.getResources().getColor(R.color.white_color));

      couponHolder.couponCodeView.setBackgroundResource(coupon.allowUse ? R.drawable.bg_light_gray_color_round :
                                                                                R.drawable.bg_light_red_round);
      couponHolder.userCouponLayout.setBackgroundResource(coupon.allowUse ? normal :
                                                          R.drawable.img_coupon_ticket_error);
      // The card is enabled only in choose mode, which matches the click lambda below, since that
      // lambda acts only in choose mode.
      couponHolder.userCouponLayout.setEnabled(true);
      couponHolder.conditionsButton.setBackgroundResource(coupon.allowUse ? detailSelector :
                                                          R.drawable.btn_coupon_item_detail_limit);
      couponHolder.effectiveStoreButton.setBackgroundResource(coupon.allowUse ? detailSelector :
                                                              R.drawable.btn_coupon_item_detail_limit);
      couponHolder.useButton.setVisibility(View.VISIBLE);

      int themeColor = ThemeUtils.getThemeColor(couponHolder.couponPriceView.getContext(), R.attr.colorMain);
      couponHolder.couponPriceView.setTextColor(coupon.allowUse ? themeColor :
                                                                  couponHolder.couponPriceView.getResources().getColor(R.color.cannot_use_coupon));
      couponHolder.discountUnitView.setTextColor(coupon.allowUse ? themeColor :
                                                                   couponHolder.couponPriceView.getResources().getColor(R.color.cannot_use_coupon));
    } else {
      // Outside choose mode the card is disabled and the use button hidden. Base styling is set
      // first so the status switch below can override it.
      couponHolder.useButton.setVisibility(View.GONE);

      UserCoupon.Status couponstatus = coupon.status;
      couponHolder.userCouponLayout.setBackgroundResource(normal);
      couponHolder.userCouponLayout.setEnabled(false);
      couponHolder.conditionsButton.setBackgroundResource(detailSelector);
      couponHolder.effectiveStoreButton.setBackgroundResource(detailSelector);

      int themeColor = ThemeUtils.getThemeColor(couponHolder.couponPriceView.getContext(), R.attr.colorMain);
      couponHolder.couponPriceView.setTextColor(themeColor);
      couponHolder.discountUnitView.setTextColor(themeColor);

      // cases follow the declaration order of UserCoupon.Status
      switch (couponstatus.ordinal()){
        // Appends the used-status label and gives both buttons and the price invalid-looking
        // styling.
        case 3:
          couponHolder.couponCodeView.setText(coupon.code + " " + couponHolder.couponCodeView.getResources().getString(R.string.user_coupon_status_used));
          couponHolder.conditionsButton.setBackgroundResource(R.drawable.btn_coupon_item_detail_not_vaild);
          HttpHelper.applyStatusStyle(couponstatus, couponHolder.couponPriceView.getResources(), couponHolder.conditionsButton);
          couponHolder.effectiveStoreButton.setBackgroundResource(R.drawable.btn_coupon_item_detail_not_vaild);
          HttpHelper.applyStatusStyle(couponstatus, couponHolder.couponPriceView.getResources(), couponHolder.effectiveStoreButton);
          HttpHelper.setTextColorRes(couponHolder.couponPriceView, R.color.coupon_invalid_text_color);
          couponHolder.discountUnitView.setTextColor(couponHolder.couponPriceView.getResources().getColor(R.color.coupon_invalid_text_color));
          break;
        // Same styling as case 3, but with the invalid-status label.
        case 2:
          couponHolder.couponCodeView.setText(coupon.code + " " + couponHolder.couponCodeView.getResources().getString(R.string.user_coupon_status_invalid));
          couponHolder.conditionsButton.setBackgroundResource(R.drawable.btn_coupon_item_detail_not_vaild);
          HttpHelper.applyStatusStyle(couponstatus, couponHolder.couponPriceView.getResources(), couponHolder.conditionsButton);
          couponHolder.effectiveStoreButton.setBackgroundResource(R.drawable.btn_coupon_item_detail_not_vaild);
          HttpHelper.applyStatusStyle(couponstatus, couponHolder.couponPriceView.getResources(), couponHolder.effectiveStoreButton);
          HttpHelper.setTextColorRes(couponHolder.couponPriceView, R.color.coupon_invalid_text_color);
          couponHolder.discountUnitView.setTextColor(couponHolder.couponPriceView.getResources().getColor(R.color.coupon_invalid_text_color));
          break;
        // Shows the bare code; the buttons keep the detail background and only get status styling.
        case 1:
          couponHolder.couponCodeView.setText(coupon.code);
          HttpHelper.applyStatusStyle(couponstatus, couponHolder.couponPriceView.getResources(), couponHolder.conditionsButton);
          HttpHelper.applyStatusStyle(couponstatus, couponHolder.couponPriceView.getResources(), couponHolder.effectiveStoreButton);
          break;
        case 0:
          // Hidden here; every bind makes it visible again before this switch, so a recycled
          // holder shows it for later statuses.
          couponHolder.couponCodeView.setVisibility(View.GONE);
          break;
        default: break;
      }
    }


    // remove color dots store tags container
    couponHolder.storeColorTagsContainer.removeAllViews();

    // Any failure while building tags, such as Color.parseColor rejecting a malformed color, hides
    // the whole tag row instead of breaking the bind; dots added before the failure stay in the
    // container.
    try {
      // The outer row is shown only when there are tags, while the inner container is always made
      // visible.
      couponHolder.storeTagsContainer.setVisibility( coupon.storeColorTags.size() > 0 ? View.VISIBLE : View.GONE);
      couponHolder.storeColorTagsContainer.setVisibility(View.VISIBLE);

      for(int x = 0; x < coupon.storeColorTags.size(); x++){
        View colorTag =  couponHolder.createColorTag(coupon.storeColorTags.get(x).color);
        couponHolder.storeColorTagsContainer.addView(colorTag);

        // These are the params addView assigned, so changing them in place puts a 5-unit left gap
        // before each dot.
        LinearLayout.LayoutParams linearParams =( LinearLayout.LayoutParams )colorTag.getLayoutParams();
        linearParams.setMargins(AppInfo.getScreen(couponHolder.itemView.getContext()).toPx(5), 0, 0, 0);
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      couponHolder.storeTagsContainer.setVisibility(View.GONE);
    }


    //effective date
    try {
      // Rows are added in a fixed order, and only the first one or two appear in the card preview,
      // so reordering these blocks changes what the card shows.
      couponHolder.addConditionRow(couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_use_effectiveDate_dl),
              DateUtils.dateFormat.format(coupon.effectiveStart) + "-" + DateUtils.dateFormat.format(coupon.effectiveEnd));
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    // 折扣金額上限
    try {
      // A threshold of 0 or less adds no row, and any failure here is swallowed without logging.
      if(coupon.discountValueUpperThreshold > 0) {
        couponHolder.addConditionRow(couponHolder.itemView.getResources().getString(R.string.user_coupon_discount_value_upper_threshold),
                coupon.discountValueUpperThreshold + couponHolder.itemView.getResources().getString(R.string.unit_money));
      }
    } catch (Throwable throwable){
    }

    //effective time
    try {
      // A non-empty effectiveTime string decides whether the time-window row is added; the start
      // and end shown come from separate fields.
      if (coupon.effectiveTime.length() > 0){
        couponHolder.addConditionRow(couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_use_effectiveTime_dl),
                DateUtils.timeFormat.format(coupon.effectiveTimeStart) + "-" + DateUtils.timeFormat.format(coupon.effectiveTimeEnd));
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }


    // appendDate writes the start date and separator into the builder, then the end date is
    // appended.
    if (!coupon.effectiveShippedDateText.equals("")) {
      String shippedDateTitle = HttpHelper.getString(couponHolder.itemView, R.string.user_coupon_effectiveshippedDate_dl);
      StringBuilder shippedDate = new StringBuilder();
      HttpHelper.appendDate(DateUtils.dateFormat, coupon.effectiveShippedStart, shippedDate, "-");
      couponHolder.addConditionRow(shippedDateTitle,
              shippedDate.append(DateUtils.dateFormat.format(coupon.effectiveShippedEnd)).toString());
    }

    // Needs at least two entries; only the first two are shown as a start-end range, and any
    // further entries are ignored.
    if (coupon.effectiveShippedTimeList.size() > 1) {
      String shippedTimesTitle = HttpHelper.getString(couponHolder.itemView, R.string.user_coupon_effectiveTimes_dl);
      StringBuilder shippedTimes = new StringBuilder();
      HttpHelper.appendDate(DateUtils.timeFormat, coupon.effectiveShippedTimeList.get(0), shippedTimes, "-");
      couponHolder.addConditionRow(shippedTimesTitle,
              shippedTimes.append(DateUtils.timeFormat.format(coupon.effectiveShippedTimeList.get(1))).toString());
    }


    //effective areas
    String effectiveAreas = coupon.getAreaText();
    // Empty area text adds no row.
    if (!effectiveAreas.isEmpty())
      couponHolder.addConditionRow(couponHolder.itemView.getResources().getString(R.string.user_coupon_effectiveAreas_dl), effectiveAreas);


    // Only the first-order-only promo type produces a row, and that row has an empty key.
    String promo = "";
    if(coupon.promoType == UserCoupon.PromoType.firstOrderOnly) {
      promo = HttpHelper.newBuilder(promo).append(couponHolder.itemView.getResources().getString(R.string.first_order)).toString();
    }

    if (!promo.isEmpty())
      couponHolder.addConditionRow("", promo);


    // All three flags must be true; the value reads as remaining over maximum, e.g. 2/5.
    if( coupon.isDisplayAvailableRemains && coupon.hasOwnerMax && coupon.hasOwnerRemain) {
      couponHolder.addConditionRow(HttpHelper.getString(couponHolder.itemView, R.string.user_coupon_owner_available_dl),
              coupon.ownerRemain + "/" + coupon.ownerMax);
    }

    // has store list
    if( !coupon.getAreaStores().isEmpty() )
      couponHolder.addConditionRow("", couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_effective_store));


    ArrayList<UserCoupon.Category> categories = coupon.categories;
    // A list that contains none skips the row entirely, even if other categories are present.
    if (categories.size() > 0 && !categories.contains(UserCoupon.Category.none)){
      String items = "";
      for (UserCoupon.Category category : categories) {
        // A group-buy category with a member minimum uses the formatted member-minimum text
        // instead of the category title.
        if(category == UserCoupon.Category.groupBuy && coupon.memberMin > 0) {
          items = HttpHelper.newBuilder(items)
                  .append(String.format(couponHolder.itemView.getResources().getString(R.string.user_coupon_member_min_dl_desc), Math.max(1, coupon.memberMin))).append("、").toString();
        }
        else {
          items = HttpHelper.newBuilder(items).append(couponHolder.itemView.getResources().getString(category.getTitleResId())).append("、").toString();
        }
      }

      // Each entry ends with 、, so dropping the last character removes only the trailing
      // separator. Example: A、B、 becomes A、B. The list is non-empty here, so items has at least
      // one character.
      String orderTypes = items.substring(0, items.length() - 1);
      couponHolder.addConditionRow(couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_order_types), orderTypes);
    }


    //discount type, by declaration order of its enum
    switch (coupon.discountType.ordinal()){
      // Ordinals 0 and 1 add a store-discount row only for a non-zero conditionValue. Ordinal 2
      // always adds a shipment row, using the no-condition text when conditionValue is 0.
      case 0:
      case 1:
        if (coupon.conditionValue != 0) // 0=無折價
          couponHolder.addConditionRow("", String.format(HttpHelper.getString(couponHolder.itemView, R.string.user_coupon_store_discount), coupon.conditionValue));
        break;
      case 2:
        String shipmentDiscount = coupon.conditionValue == 0 ? couponHolder.itemView.getContext().getString(R.string.discount_shipment_for_non) : String.format(HttpHelper.getString(couponHolder.itemView, R.string.user_coupon_shipment_discount), coupon.conditionValue);
        couponHolder.addConditionRow("", shipmentDiscount);
        break;
      default: break;
    }


    //sourceIdentification 發行單位
    String sourceIdentification = coupon.sourceIdentification;
    // An empty source identification adds no row.
    if (!sourceIdentification.equals(""))
      couponHolder.addConditionRow(couponHolder.itemView.getContext().getResources().getString(R.string.user_coupon_sourceIdentification), sourceIdentification);




    // Unusable coupons in choose mode show a mismatch label instead of a count.
    if (isChooseMode && !coupon.allowUse){
      couponHolder.conditionsButton.setText(R.string.conditions_inconsistent);
    } else {
      // Store color tags count as one extra condition. Example: 3 rows plus tags give 4.
      int conditionCount = coupon.storeColorTags.size() > 0 ? couponHolder.conditionRows.size() + 1 : couponHolder.conditionRows.size();
      couponHolder.conditionsButton.setText(String.format(couponHolder.itemView.getContext().getString(R.string.conditions_count), conditionCount));
    }

    // The stores button appears only when the coupon has area stores, the same test that added the
    // store-list row above.
    if(coupon.getAreaStores().size() > 0) {
      couponHolder.effectiveStoreButton.setVisibility(View.VISIBLE);
      couponHolder.effectiveStoreButton.setText(couponHolder.itemView.getContext().getString(R.string.effective_store));
    } else {
      couponHolder.effectiveStoreButton.setVisibility(View.GONE);
    }


    status = coupon.status;
    couponHolder.couponContainer.removeAllViews();
    // Sets the preview size. With tags and more than one row, only one row is shown; otherwise up
    // to two. Examples: tags and 3 rows give 1; no tags and 3 rows give 2; no rows give 0.
    int maxConditionRow = coupon.storeColorTags.size() > 0 && couponHolder.conditionRows.size() > 1 ? 1 : Math.min(2, couponHolder.conditionRows.size());
    int conditionTextColor = status.getConditionTextColorResId();
    for (int i = 0; i < maxConditionRow; i++) {
      final CouponInfoRow couponInfoRow = new CouponInfoRow(couponHolder.itemView.getContext());
      couponInfoRow.bindCoupon(couponHolder.conditionRows.get(i).get(couponHolder.couponKeyName),
              couponHolder.conditionRows.get(i).get(couponHolder.couponValueName),
              false, conditionTextColor, true);
      couponInfoRow.setTextSize(14);
      couponHolder.couponContainer.addView(couponInfoRow);
    }
    // A single preview row is paired with a blank INVISIBLE row, which keeps its layout space, so
    // the container holds two rows' worth.
    if (maxConditionRow == 1){
      final CouponInfoRow infoRow = new CouponInfoRow(couponHolder.itemView.getContext());
      infoRow.bindCoupon("", "", false, conditionTextColor, true);
      infoRow.setTextSize(14);
      infoRow.setVisibility(View.INVISIBLE);
      couponHolder.couponContainer.addView(infoRow);
    }
    // Passed as the dialog's mode flag; it is true only for unusable coupons in choose mode.
    boolean couponShowOnly = isChooseMode && coupon.allowUse == false;
    // Listeners are replaced on every bind so they capture the current coupon, not one from an
    // earlier position.
    couponHolder.conditionsButton.setOnClickListener(new ConditionsClickListener(couponHolder, coupon, couponShowOnly));
    couponHolder.effectiveStoreButton.setOnClickListener(new EffectiveStoresClickListener(couponHolder, coupon));

    //點卡片或按「使用」
    View.OnClickListener clickListener = v -> {
      // Reads chooseMode and clickCallback from the adapter at tap time, not the values captured
      // at bind.
      if(clickCallback != null && chooseMode)
        clickCallback.onCouponClicked(coupon);
    };
    couponHolder.userCouponLayout.setOnClickListener(clickListener);
    couponHolder.useButton.setOnClickListener(clickListener);

    // Set last; both detail listeners look it up at click time and return early while it is null.
    couponHolder.state = new AdapterCouponState(this);
  }
}
