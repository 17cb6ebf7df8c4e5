/*
 * Builds a coupon detail popup. The constructor sizes the window and stores the coupon. onCreate
 * then finds each info row, fills or hides it from the coupon's fields, and records a matching
 * UserCouponCondition in the shared conditions list. That list is filled in a fixed order as the
 * rows are processed, so the first-order merge and the later lookup both see what earlier steps
 * added. When showDenyReasons is set, the list is indexed by type, and each of the coupon's deny
 * reasons becomes an extra row in couponContainer in the cannot-use color.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.UserCoupon.DenyReason;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponCondition;
import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.view.CouponInfoRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import app.helper.HttpHelper;
import app.coupon.store.ToBuyStore;
import app.delivery.store.ColorTagsView;
import app.delivery.store.CouponStoreTagView;
import app.update.AppInfo;
import app.update.DateUtils;
import app.util.AppContext;

public class CouponDetailDialog extends BaseDialog {
	public Button closeButton;
	public LinearLayout storeTagsContainer;
	public ViewGroup storeColorTagsContainer;
	public CouponInfoRow effectiveDateRow;
	public CouponInfoRow discountValueUpperThresholdRow;
	public CouponInfoRow effectiveTimeRow;
	public CouponInfoRow effectiveShippedDateRow;
	public CouponInfoRow effectiveShippedTimeRow;
	public CouponInfoRow effectiveAreasRow;
	public CouponInfoRow effectiveStoreRow;
	public CouponInfoRow sourceIdentificationRow;
	public CouponInfoRow typesRow;
	public CouponInfoRow restrictionsRow;
	public CouponInfoRow ownerAvailableRow;
	public CouponInfoRow discountTypeRow;
	public LinearLayout couponContainer;

	/**
	 * Read once in onCreate and handed to the close button, so it must be assigned before the
	 * dialog is first created; reassigning the field afterwards does not reach the button.
	 */
	public View.OnClickListener closeListener;

	public UserCoupon coupon;
	public boolean showDenyReasons;
	/**
	 * Holds the conditions in the order onCreate records them; addCondition only appends, so one
	 * type can appear more than once, as conditionValue can.
	 */
	public ArrayList<UserCouponCondition> conditions = new ArrayList<>();

	public CouponDetailDialog(Context context, UserCoupon coupon, boolean showDenyReasons) {
		super(context, R.style.MyDialog);
		// The no-title feature has to be requested before content is set, so this call comes ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_coupon_detail);

		// The window is sized from screen metrics and truncated to int, e.g. a 1080 x 2000 screen
		// gives 972 x 1700 pixels.
		final int height = (int) (AppContext.screenHeight * 0.85);
		final int with = (int) (AppContext.screenWidth * 0.9);
		getWindow().setLayout(with, height);

		this.coupon = coupon;
		this.showDenyReasons = showDenyReasons;
	}

	public final String formatDateRange(Date from, Date to) {
		return DateUtils.DATE_FORMAT.format(from) + " - " + DateUtils.DATE_FORMAT.format(to);
	}

	public final String formatTimeRange(Date from, Date to) {
		return DateUtils.TIME_FORMAT.format(from) + " - " + DateUtils.TIME_FORMAT.format(to);
	}

	/**
	 * Wraps the three values in a new condition and appends it, with no merging into an existing
	 * condition of the same type.
	 */
	public final void addCondition(UserCouponCondition.TypeKey typeKey, String title, String desc) {
		UserCouponCondition condition = new UserCouponCondition(typeKey, title, desc);
		conditions.add(condition);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView storeColorTagsTextView = findViewById(R.id.storeColorTagsTextView);

		storeColorTagsContainer = findViewById(R.id.storeColorTagsContainer);
		storeTagsContainer = findViewById(R.id.storeTagsContainer);

		effectiveDateRow = findViewById(R.id.effectiveDateRow);
		discountValueUpperThresholdRow = findViewById(R.id.discountValueUpperThresholdRow);
		effectiveTimeRow = findViewById(R.id.effectiveTimeRow);
		effectiveShippedDateRow = findViewById(R.id.effectiveShippedDateRow);
		effectiveShippedTimeRow = findViewById(R.id.effectiveShippedTimeRow);
		effectiveAreasRow = findViewById(R.id.effectiveAreasRow);
		effectiveStoreRow = findViewById(R.id.effectiveStoreRow);
		sourceIdentificationRow = findViewById(R.id.sourceIdentificationRow);
		typesRow = findViewById(R.id.typesRow);
		restrictionsRow = findViewById(R.id.restrictionsRow);
		ownerAvailableRow = findViewById(R.id.ownerAvailableRow);
		discountTypeRow = findViewById(R.id.discountTypeRow);
		couponContainer = findViewById(R.id.couponContainer);
		closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(closeListener);

		// A positive conditionValue records a product condition with an empty title; the discount
		// section further down may record another conditionValue entry.
		if (coupon.conditionValue > 0) {
			addCondition(UserCouponCondition.TypeKey.conditionValue,"",
					getContext().getResources().getString(R.string.user_coupon_product_condition, coupon.conditionValue));
		}

		// Old tag views are cleared before the list is rebuilt. Any exception in this block, such
		// as a null tag list or layout params that are not GridLayout params, is caught and hides
		// the whole tag section.
		storeColorTagsContainer.removeAllViews();
		try {
			storeTagsContainer.setVisibility(coupon.storeColorTags.size() > 0 ? View.VISIBLE : View.GONE);
			storeColorTagsContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < coupon.storeColorTags.size(); i++) {
				final ColorTagsView view = new ColorTagsView(getContext());
				view.setColorTag(coupon.storeColorTags.get(i).title, coupon.storeColorTags.get(i).color);
				storeColorTagsContainer.addView(view);
				// From the fourth tag on (index 3 and up), each tag gets a 6dp top margin.
				if (i > 2) {
					final GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) view.getLayoutParams();
					layoutParams.setMargins(0, AppInfo.getInstance(getContext()).dpToPx(6), 0, 0);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			storeTagsContainer.setVisibility(View.GONE);
		}

		// A failure here is logged, leaves the row as laid out, and skips the effectiveDate
		// condition.
		try {
			effectiveDateRow.setTextSize(16);
			effectiveDateRow.setTitleAndDesc(getContext().getResources().getString(R.string.user_coupon_use_effectiveDate_dl), formatDateRange(coupon.effectiveStart, coupon.effectiveEnd));
			addCondition(UserCouponCondition.TypeKey.effectiveDate, getContext().getResources().getString(R.string.user_coupon_use_effectiveDate_dl), formatDateRange(coupon.effectiveStart, coupon.effectiveEnd));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// A zero or negative threshold hides the row; otherwise it shows the amount followed
			// by the money unit string. Exceptions in this block are swallowed without logging.
			if (coupon.discountValueUpperThreshold <= 0) {
				discountValueUpperThresholdRow.setVisibility(View.GONE);
			} else {
				discountValueUpperThresholdRow.setVisibility(View.VISIBLE);
				discountValueUpperThresholdRow.setTextSize(16);
				discountValueUpperThresholdRow.setTitleAndDesc(discountValueUpperThresholdRow.getResources().getString(R.string.user_coupon_discount_value_upper_threshold), coupon.discountValueUpperThreshold + discountValueUpperThresholdRow.getResources().getString(R.string.unit_money));
			}
		} catch (Throwable e) {}

		try {
			effectiveTimeRow.setTextSize(16);
			// Visibility follows the effectiveTime text, but the time range and its condition are
			// set even when that text is empty and the row is hidden.
			effectiveTimeRow.setVisibility(coupon.effectiveTime.length() > 0 ? View.VISIBLE : View.GONE);
			effectiveTimeRow.setTitleAndDesc(getContext().getResources().getString(R.string.user_coupon_use_effectiveTime_dl), formatTimeRange(coupon.effectiveTimeStart, coupon.effectiveTimeEnd));
			addCondition(UserCouponCondition.TypeKey.effectiveTimes, getContext().getResources().getString(R.string.user_coupon_use_effectiveTime_dl), formatTimeRange(coupon.effectiveTimeStart, coupon.effectiveTimeEnd));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The shipped date row and its condition appear only for non-empty shipped date text, and
		// this check sits outside any try block.
		effectiveShippedDateRow.setVisibility(!coupon.effectiveShippedDateText.equals("") ? View.VISIBLE : View.GONE);

		if (!coupon.effectiveShippedDateText.equals("")) {
			effectiveShippedDateRow.setTextSize(16);
			effectiveShippedDateRow.setTitleAndDesc(HttpHelper.getString(this, R.string.user_coupon_effectiveshippedDate_dl), formatDateRange(coupon.effectiveShippedStart, coupon.effectiveShippedEnd));
			addCondition(UserCouponCondition.TypeKey.effectiveShippedDate, HttpHelper.getString(this, R.string.user_coupon_effectiveshippedDate_dl), formatDateRange(coupon.effectiveShippedStart, coupon.effectiveShippedEnd));
		}

		effectiveShippedTimeRow.setVisibility(coupon.effectiveShippedTimeList.size() > 1 ? View.VISIBLE : View.GONE);
		// Both index 0 and index 1 are read, so the row text is filled only when the list has
		// two entries. The row shows a range such as "09:00 - 18:00".
		if (coupon.effectiveShippedTimeList.size() > 1) {
			effectiveShippedTimeRow.setTextSize(16);
			String shippedTimesTitle = HttpHelper.getString(this, R.string.user_coupon_effectiveTimes_dl);
			StringBuilder shippedTimesBuilder = new StringBuilder();
			HttpHelper.appendFormattedDate(DateUtils.TIME_FORMAT, coupon.effectiveShippedTimeList.get(0), shippedTimesBuilder, " - ");
			effectiveShippedTimeRow.setTitleAndDesc(
					shippedTimesTitle,
					shippedTimesBuilder
							.append(
									DateUtils.TIME_FORMAT.format(coupon.effectiveShippedTimeList.get(1))
							)
							.toString()
			);
			// The condition text is the same shipped time range shown in the row.
			addCondition(UserCouponCondition.TypeKey.effectiveShippedTimes, HttpHelper.getString(this, R.string.user_coupon_effectiveTimes_dl), shippedTimesBuilder.toString());
		}

		// Area text only decides visibility; the areas condition is recorded even when the text is
		// empty.
		String areaText = coupon.getAreaText();
		effectiveAreasRow.setVisibility(areaText.isEmpty() ? View.GONE : View.VISIBLE);
		effectiveAreasRow.setTextSize(16);
		effectiveAreasRow.setTitleAndDesc(getContext().getResources().getString(R.string.user_coupon_effectiveAreas_dl), areaText);
		addCondition(UserCouponCondition.TypeKey.effectiveAreas, getContext().getResources().getString(R.string.user_coupon_effectiveAreas_dl), areaText);


		// Stays empty unless the coupon is first-order only, and an empty value hides the
		// restrictions row below.
		String restrictions = "";

		if (coupon.promoType == UserCoupon.PromoType.firstOrderOnly) {
			restrictions = HttpHelper.newStringBuilder("")
					.append(getContext().getResources().getString(R.string.first_order))
					.toString();
			UserCouponCondition.TypeKey typeKey = UserCouponCondition.TypeKey.usageConditions;
			UserCouponCondition.SubTypeKey subTypeKey = UserCouponCondition.SubTypeKey.firstOrder;
			String desc = HttpHelper.getString(this, R.string.first_order);
			boolean addFlag = false;

			// attach to the first existing usage condition, otherwise create one
			for (UserCouponCondition condition : conditions) {
				if (condition.type != typeKey) continue;
				condition.conditions.addAll(Arrays.asList(new Pair<>(subTypeKey, desc)));
				addFlag = true;
				break;
			}

			// When no usage condition is present, a new one with an empty title is built around
			// the pair; the deny-reason lookup later finds it under usageConditions.
			if (!addFlag) {
				UserCouponCondition condition = new UserCouponCondition(typeKey, "", new Pair<UserCouponCondition.SubTypeKey, String>(subTypeKey, desc));
				conditions.add(condition);
			}
		}
		restrictionsRow.setTextSize(16);
		restrictionsRow.setTitleAndDesc("", restrictions);
		restrictionsRow.setVisibility(restrictions.isEmpty() ? View.GONE : View.VISIBLE);

		// The remaining count shows only when display is enabled and both the owner maximum and
		// the remaining value exist. It is written as remain/max, e.g. 2/5.
		if (coupon.isDisplayAvailableRemains && coupon.hasOwnerMax && coupon.hasOwnerRemain) {
			ownerAvailableRow.setVisibility(View.VISIBLE);

			ownerAvailableRow.setTextSize(16);
			ownerAvailableRow.setTitleAndDesc(HttpHelper.getString(this, R.string.user_coupon_owner_available_dl),
					coupon.ownerRemain + "/" + coupon.ownerMax);
			addCondition(UserCouponCondition.TypeKey.userAvailableRemain,
					HttpHelper.getString(this, R.string.user_coupon_owner_available_dl),
					coupon.ownerRemain + "/" + coupon.ownerMax);
		} else {
			ownerAvailableRow.setVisibility(View.GONE);
		}

		// The row text is a fixed string rather than the store names; the store list only decides
		// visibility, and the condition is recorded either way.
		ArrayList<ToBuyStore> storeGroups = coupon.getAreaStores();
		effectiveStoreRow.setVisibility(storeGroups.isEmpty() ? View.GONE : View.VISIBLE);
		effectiveStoreRow.setTextSize(16);
		effectiveStoreRow.setTitleAndDesc("", getContext().getResources().getString(R.string.user_coupon_effective_store));
		addCondition(UserCouponCondition.TypeKey.effectiveStoreGroups, "",
				getContext().getResources().getString(R.string.user_coupon_effective_store));

		String types = "";
		ArrayList<UserCoupon.Category> categories = coupon.categories;

		// An empty list, or one holding Category.none, hides the row but still records an empty
		// specificType condition.
		if (categories.size() > 0 && !categories.contains(UserCoupon.Category.none)) {
			for (UserCoupon.Category category: categories) {
				// A group-buy category with a positive member minimum shows the minimum-members
				// text instead of the category title, e.g. memberMin 3 is formatted into that
				// string.
				if (category == UserCoupon.Category.groupBuy && coupon.memberMin > 0) {
					types = HttpHelper.newStringBuilder(types)
							.append(
									String.format(
											getString2(R.string.user_coupon_member_min_dl_desc),
											Math.max(1, coupon.memberMin)
									)
							)
							.append("\u3001")
							.toString();
				} else {
					types = HttpHelper.newStringBuilder(types)
							.append(getString2(category.getTitleResId()))
							.append("\u3001")
							.toString();
				}
			}
			// Each entry ends with an ideographic comma, so the last character is dropped: titles
			// A and B build "A、B、" and show "A、B". The loop runs at least once in this branch, so
			// types is never empty here.
			String realDesc = types.substring(0, types.length() - 1);
			typesRow.setVisibility(View.VISIBLE);
			typesRow.setTextSize(16);
			typesRow.setTitleAndDesc(getString2(R.string.user_coupon_order_types), realDesc);
			addCondition(UserCouponCondition.TypeKey.specificType, getString2(R.string.user_coupon_order_types), realDesc);
		} else {
			typesRow.setVisibility(View.GONE);
			addCondition(UserCouponCondition.TypeKey.specificType, getString2(R.string.user_coupon_order_types), "");
		}

		// An empty source identification hides the row, yet its condition is still recorded.
		String identification = coupon.sourceIdentification;
		sourceIdentificationRow.setVisibility(identification.isEmpty() ? View.GONE : View.VISIBLE);
		sourceIdentificationRow.setTextSize(16);
		sourceIdentificationRow.setTitleAndDesc(getContext().getResources().getString(R.string.user_coupon_sourceIdentification), identification);
		addCondition(UserCouponCondition.TypeKey.sourceIdentification,
				getContext().getResources().getString(R.string.user_coupon_sourceIdentification), identification);

		// For shipment discounts the row is always filled: a zero conditionValue uses a fixed
		// text, otherwise the value is formatted in. For other discount types, a store discount
		// shows only for a non-zero value, and zero hides the row.
		if (coupon.discountType == UserCoupon.DiscountType.shipmentDiscount) {
			String discountStr;
			if (coupon.conditionValue == 0) {
				discountStr = getContext().getString(R.string.discount_shipment_for_non);
			} else {
				discountStr = String.format(HttpHelper.getString(this, R.string.user_coupon_shipment_discount), coupon.conditionValue);
			}

			discountTypeRow.setTextSize(16);
			discountTypeRow.setTitleAndDesc("", discountStr);
			addCondition(UserCouponCondition.TypeKey.conditionValue,
					"", discountStr);
		} else {
			if (coupon.conditionValue != 0) {
				String discountStr = String.format(HttpHelper.getString(this, R.string.user_coupon_store_discount), coupon.conditionValue);
				discountTypeRow.setTextSize(16);
				discountTypeRow.setTitleAndDesc("", discountStr);
				addCondition(UserCouponCondition.TypeKey.conditionValue,
						"", discountStr);
			} else {
				discountTypeRow.setVisibility(View.GONE);
			}
		}

		if (showDenyReasons) {
			couponContainer.setVisibility(View.VISIBLE);

			// Keyed by type, so when several conditions share a type, the one added last wins; for
			// conditionValue that is the discount text, not the product condition.
			HashMap<UserCouponCondition.TypeKey, UserCouponCondition> errorConditionsMap = new HashMap<>();
			for (UserCouponCondition condition : conditions) {
				errorConditionsMap.put(condition.type, condition);
			}

			ArrayList<DenyReason> reasons = coupon.denyReasons;
			for (int i = 0; i < reasons.size(); i++) {
				CouponInfoRow view = new CouponInfoRow(getContext());
				DenyReason reason = reasons.get(i);

				// A reason with a recorded condition is bound with that condition's value and its
				// sub-condition texts joined by ideographic commas, with the last character cut
				// off.
				UserCouponCondition dlCondition = errorConditionsMap.get(reason.type);

				if (dlCondition != null) {
					ArrayList<Pair<UserCouponCondition.SubTypeKey, String>> subConditions = dlCondition.conditions;
					String reasonDesc = "";
					for (int j = 0; j < subConditions.size(); j++) {
						reasonDesc = HttpHelper.joinWithSeparator(
								HttpHelper.newStringBuilder(reasonDesc),
								subConditions.get(j).second,
								"\u3001"
						);
					}
					if (!reasonDesc.isEmpty()) {
						reasonDesc = reasonDesc.substring(0, reasonDesc.length() - 1);
					}

					view.bindCoupon(dlCondition.value, reasonDesc, true, R.color.cannot_use_coupon, false);

					view.setTextSize(16);
					couponContainer.addView(view);
				} else {
					// Reasons with no recorded condition take one of three paths: group-buy and
					// first-order types are looked up among the usage sub-conditions, store color
					// tags get a rebuilt tag view, and any other type shows the reason's own text.
					if (reason.type != UserCouponCondition.TypeKey.groupBuy &&
                            reason.type != UserCouponCondition.TypeKey.groupBuyMember &&
                            reason.type != UserCouponCondition.TypeKey.firstOrder) {
						if (reason.type == UserCouponCondition.TypeKey.effectiveStoreColorTags) {
							CouponStoreTagView couponStoreTagView = new CouponStoreTagView(getContext());
							ArrayList<StoreColorTags> tags = coupon.storeColorTags;
							couponStoreTagView.colorTagsContainer.removeAllViews();
							try {
								couponStoreTagView.tagsContainer.setVisibility(tags.size() > 0 ? View.VISIBLE : View.GONE);
								couponStoreTagView.colorTagsContainer.setVisibility(View.VISIBLE);
								for (int j = 0; j < tags.size(); j++) {
									final ColorTagsView colorTagsView = new ColorTagsView(couponStoreTagView.getContext());
									colorTagsView.setColorTag(tags.get(j).title, tags.get(j).color);
									couponStoreTagView.colorTagsContainer.addView(colorTagsView);
									// Uses the same spacing rule as the dialog's own tag list; a
									// failure hides only this view's tag section.
									if (j > 2) {
										((GridLayout.LayoutParams)colorTagsView.getLayoutParams()).setMargins(0, AppInfo.getInstance(couponStoreTagView.getContext()).dpToPx(6), 0, 0);
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
								couponStoreTagView.tagsContainer.setVisibility(View.GONE);
							}
							couponContainer.addView(couponStoreTagView);
						} else {
							view.bindCoupon("", reason.reason, true, R.color.cannot_use_coupon, false);

							view.setTextSize(16);
							couponContainer.addView(view);
						}
					} else {
						// Sub-conditions are matched by enum name, so TypeKey.firstOrder matches
						// the SubTypeKey.firstOrder pair added for first-order coupons. With no
						// usage condition the reason is skipped, and with no matching pair an
						// unbound row is still added.
						UserCouponCondition usageCondition = errorConditionsMap.get(UserCouponCondition.TypeKey.usageConditions);
						if (usageCondition != null) {

							for (Pair<UserCouponCondition.SubTypeKey, String> condition: usageCondition.conditions) {
								if (condition.first.name().equals(reason.type.name())) {
									view.bindCoupon(usageCondition.value, condition.second, true, R.color.cannot_use_coupon, false);
								}
							}
							view.setTextSize(16);
							couponContainer.addView(view);
						}
					}
				}
			}
		}
	}
}
