/*
 * Holds the views of one coupon ticket card and the condition rows collected for it during
 * binding. The adapter clears conditionRows and adds rows through addConditionRow. It then reads
 * each row's key and value by couponKeyName and couponValueName to fill the preview. state links
 * the holder to its adapter so click listeners can reach the host.
 */
package app.coupon.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.update.AppInfo;

public class CouponViewHolder extends CouponListAdapter.BaseCouponHolder {
  public TextView couponNameView;
  public TextView couponPriceView;
  public TextView couponPriceAlignView;
  public TextView discountUnitView;
  public TextView conditionsButton;
  public TextView effectiveStoreButton;

  public TextView useButton;
  public TextView couponCodeView;

  public LinearLayout couponContainer;
  public LinearLayout storeTagsContainer;
  public ViewGroup storeColorTagsContainer;

  public ViewGroup ticketDividerLayout;
  public View ticketGapView;

  public ViewGroup userCouponLayout;

  public interface CouponState {}
  /**
   * Null until the first bind; listeners that find it null ignore the tap.
   */
  public CouponState state;

  public String couponKeyName = "coupon_key";
  public String couponValueName = "coupon_value";
  /**
   * Rebuilt on every bind; its size drives both the condition count and the preview size.
   */
  public ArrayList<HashMap<String, String>> conditionRows = new ArrayList<>();
  /**
   * Always the most recently added row; each call replaces it with a new map, so earlier rows are
   * not overwritten.
   */
  public HashMap<String, String> currentRow = new HashMap<>();

  public CouponViewHolder(View itemView) {
    super(itemView);

    userCouponLayout = (ViewGroup) itemView.findViewById(R.id.userCouponRelativeLayout);
    couponNameView = (TextView) itemView.findViewById(R.id.couponNameTextView);
    couponPriceView = (TextView) itemView.findViewById(R.id.couponPriceTextView);
    couponPriceAlignView = itemView.findViewById(R.id.couponPriceTextViewForAlign);
    discountUnitView = (TextView) itemView.findViewById(R.id.discountUnitTextView);
    couponContainer = (LinearLayout) itemView.findViewById(R.id.couponContainer);
    storeTagsContainer = (LinearLayout) itemView.findViewById(R.id.storeTagsContainer);
    storeColorTagsContainer = (ViewGroup) itemView.findViewById(R.id.storeColorTagsContainer);
    conditionsButton = (TextView) itemView.findViewById(R.id.conditionsOfUseButton);
    effectiveStoreButton = (TextView) itemView.findViewById(R.id.effectiveStoreButton);
    ticketGapView = itemView.findViewById(R.id.ticketBottomGapView);
    ticketDividerLayout = (ViewGroup) itemView.findViewById(R.id.ticketValidDividerLayout);

    couponCodeView = (TextView) itemView.findViewById(R.id.couponCodeTextView);
    useButton = (TextView) itemView.findViewById(R.id.useButton);
  }


  /**
   * 建立顏色色塊小圓點 View
   */
  public final View createColorTag(String color) {
    // The color is parsed with a # prefix, so it must be given without one. Color.parseColor
    // throws IllegalArgumentException on a malformed value, which the adapter catches.
    TextView colorTag = new TextView(itemView.getContext());
    colorTag.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.bg_store_color_oval).mutate());
    colorTag.setPadding(5,5,5,5);
    // The drawable was mutated above, so recoloring the shape affects only this tag.
    GradientDrawable shape = ((GradientDrawable)colorTag.getBackground().getCurrent());
    shape.setColor(Color.parseColor("#"+ color));
    // Each dot is 12 by 12 after toPx conversion.
    colorTag.setHeight(AppInfo.getScreen(itemView.getContext()).toPx(12));
    colorTag.setWidth(AppInfo.getScreen(itemView.getContext()).toPx(12));

    return colorTag;
  }


  /**
   * 在HashMap裡面塞資料
   */
  public final void addConditionRow(String key, String value) {
    currentRow = new HashMap<>();
    currentRow.put(couponKeyName, key);
    currentRow.put(couponValueName, value);
    conditionRows.add(currentRow);
  }
}
