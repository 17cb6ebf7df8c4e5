/*
 * Binds a store's shipment and product discounts into an already-inflated discount panel. The
 * constructor caches its child views; bindDiscounts picks the summary texts for the reached
 * shipment tier and store tier from the subtotal and shipping fee, and, when showAll is set, fills
 * the full tier lists through addDiscountRows. The public flags and extraHeight are read only by
 * bindDiscounts and measureHeight, so callers set them before those calls. Collections.sort
 * reorders the DiscountSet's own lists, and the DiscountUtils helpers are handed those same lists.
 */
package app.delivery.store;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.view.StoreMenuDiscountRow;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.helper.HttpHelper;

import app.analytics.DiscountUtils;
import app.update.AppInfo;

public class StoreDiscountHolder {

	public View rootView;
	public View topDiscountContainer;
	public View shipmentDiscountContainer;
	public TextView shipmentDiscountTextView;
	public TextView storeDiscountTitleTextView;
	public TextView shipmentDiscountTitleTextView;
	public View storeDiscountContainer;
	public TextView storeDiscountTextView;
	public View discountInfoContainer;
	public TextView discountInfoTextView;
	public ImageView arrowImageView;
	public ViewGroup allShipDiscountContainer;
	public ViewGroup allStoreDiscountContainer;
	public View allDiscountDivideLine;
	/**
	 * Display flags read on each bindDiscounts call: showInfo fills the discount count line,
	 * showAll builds the full tier lists, and the rest switch a single view between VISIBLE and
	 * GONE. Only contentVisible starts true.
	 */
	public boolean showInfo = false;
	public boolean showAll = false;
	public boolean arrowVisible = false;
	public boolean storeTitleVisible = false;
	public View bottomSpaceView;
	public boolean bottomSpaceVisible = false;
	public View topSpaceView;
	public View shadowView;
	public boolean shadowVisible = false;
	public View discountContentContainer;
	public boolean contentVisible = true;
	/**
	 * Pixels added as-is to the result of measureHeight.
	 */
	public int extraHeight = 0;

	/**
	 * Maps each of the five color tag types to its icon drawable resource; filled once in the
	 * constructor.
	 */
	public Map<StoreColorTags.StoreColorTagType, Integer> colorTagIcons;

	/**
	 * Every lookup runs against the given rootView, so it must already contain the discount
	 * layout.
	 */
	public StoreDiscountHolder(View rootView) {
		this.rootView = rootView;
		topDiscountContainer = this.rootView.findViewById(R.id.topDiscountContainer);
		shipmentDiscountContainer = this.rootView.findViewById(R.id.shipmentDiscountContainer);
		shipmentDiscountTextView = (TextView) this.rootView.findViewById(R.id.shipmentDiscountTextView);
		storeDiscountTitleTextView = (TextView) this.rootView.findViewById(R.id.storeDiscountTitleTextView);
		shipmentDiscountTitleTextView = (TextView) this.rootView.findViewById(R.id.shipmentDiscountTitleTextView);
		storeDiscountContainer = this.rootView.findViewById(R.id.storeDiscountContainer);
		storeDiscountTextView = (TextView) this.rootView.findViewById(R.id.storeDiscountTextView);
		discountInfoContainer = this.rootView.findViewById(R.id.discountInfoContainer);
		discountInfoTextView = (TextView) this.rootView.findViewById(R.id.discountInfoTextView);
		View bottomLineView = this.rootView.findViewById(R.id.bottomLineView);
		arrowImageView = (ImageView) this.rootView.findViewById(R.id.arrowImageView);
		allShipDiscountContainer = (ViewGroup) this.rootView.findViewById(R.id.allShipDiscountContainer);
		allStoreDiscountContainer = (ViewGroup) this.rootView.findViewById(R.id.allStoreDiscountContainer);
		allDiscountDivideLine = this.rootView.findViewById(R.id.allDiscountDivideLine);
		bottomSpaceView = this.rootView.findViewById(R.id.bottomSpaceView);
		topSpaceView = this.rootView.findViewById(R.id.topSpaceView);
		shadowView = this.rootView.findViewById(R.id.shadowView);
		discountContentContainer = this.rootView.findViewById(R.id.discountContentContainer);

		View colorTagContainer = this.rootView.findViewById(R.id.colorTagContainer);
		ImageView colorTagImageView = (ImageView) this.rootView.findViewById(R.id.colorTagImageView);
		TextView colorTagTextView = (TextView) this.rootView.findViewById(R.id.colorTagTextView);

		colorTagIcons = new HashMap<>();
		colorTagIcons.put(StoreColorTags.StoreColorTagType.yellow, R.drawable.ic_delivery_aims_yellow);
		colorTagIcons.put(StoreColorTags.StoreColorTagType.green, R.drawable.ic_delivery_aims_green);
		colorTagIcons.put(StoreColorTags.StoreColorTagType.blue, R.drawable.ic_delivery_aims_blue);
		colorTagIcons.put(StoreColorTags.StoreColorTagType.red, R.drawable.ic_delivery_aims_red);
		colorTagIcons.put(StoreColorTags.StoreColorTagType.purple, R.drawable.ic_delivery_aims_purple);
	}

	/**
	 * True once any click listener is set on the arrow; the remove methods below clear it again.
	 */
	public boolean hasArrowClickListener() {
		return arrowImageView.hasOnClickListeners();
	}

	/**
	 * Appends one StoreMenuDiscountRow per discount to container, optionally after a bold header
	 * row for discountType, and returns whether the list was non-empty. The list is sorted in
	 * place with DiscountUtils.comparator and passed to removeDuplicates unless the type is
	 * storeProductPercentage. resetFree controls only the header; totalPrice decides which rows
	 * are marked as reached.
	 */
	public boolean addDiscountRows(ViewGroup container, List<DeliveryDiscount> originDiscountList, int totalPrice,
			StoreMenuDiscountRow.DiscountType discountType, int shipmentAmount, boolean resetFree) {

		boolean addRow = false;
		Collections.sort(originDiscountList, DiscountUtils.comparator);
		if (discountType != StoreMenuDiscountRow.DiscountType.storeProductPercentage) {
			DiscountUtils.removeDuplicates(originDiscountList);
		}
		// An empty list adds nothing, not even the header, and returns false.
		if (originDiscountList.size() > 0) {
			addRow = true;

			// Header row with the discount type title
			if (resetFree) {
				// Header row showing the type's title text and icon in bold dark text.
				String line = rootView.getContext().getString(discountType.getTextResId());

				StoreMenuDiscountRow row2 = new StoreMenuDiscountRow(rootView.getContext());
				row2.contentTextView.setText(line);
				row2.titleImageView.setImageResource(discountType.getImageId());
				HttpHelper.setTextColorRes(row2.contentTextView, R.color.title_dark_color);
				row2.contentTextView.setTypeface(null, Typeface.BOLD);
				container.addView(row2);
			}

			for (int si = 0; si < originDiscountList.size(); si++) {
				DeliveryDiscount discount = originDiscountList.get(si);

				StoreMenuDiscountRow row = new StoreMenuDiscountRow(rootView.getContext());

				// Row text is a fixed prefix, the tier's conditionValue, then whatever
				// describeValue returns for the given shipping amount.
				String line = HttpHelper.newBuilder("\u6eff").append(discount.conditionValue)
						.append(discount.describeValue(Integer.valueOf(shipmentAmount))).toString();
				row.contentTextView.setText(line);
				row.titleImageView.setImageResource(discountType.getImageId());

				// Indexes of all discounts whose condition the total price already meets
				Set<Integer> availableDiscounts = new HashSet<Integer>();
				// Rebuilt for each row over the whole list; example: totalPrice 250 with
				// conditions 100, 200, 300 gives indexes {0, 1}, so the first two rows show the
				// tail icon and selected text.
				for (int i = originDiscountList.size() - 1; i >= 0; i--) {
					if (totalPrice >= originDiscountList.get(i).conditionValue) availableDiscounts.add(i);
				}

				boolean isAvailable = availableDiscounts.contains(si) == true;
				row.tailImageView.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
				row.contentTextView.setSelected(isAvailable);
				// INVISIBLE keeps the icon's layout space although it is not drawn.
				row.titleImageView.setVisibility(View.INVISIBLE);

				container.addView(row);
			}
		}

		return addRow;
	}

	// The listener argument is ignored; any click listener is cleared.
	public StoreDiscountHolder removeContentClickListener(View.OnClickListener listener) {
		discountContentContainer.setOnClickListener(null);
		return this;
	}

	// The listener argument is ignored; any click listener is cleared.
	public StoreDiscountHolder removeArrowClickListener(View.OnClickListener listener) {
		arrowImageView.setOnClickListener(null);
		return this;
	}

	/**
	 * Estimates the panel height in pixels: each summary text is measured at most 110dp plus the
	 * screen padding wide with unbounded height, then 30dp and extraHeight are added. It reads the
	 * texts as currently set, so call it after bindDiscounts. Example: texts measuring 48 and 48
	 * px, dpToPx(30) returning 90 and extraHeight 0 give 186.
	 */
	public int measureHeight() {
		int screenPadding = AppInfo.get(rootView.getContext()).screenPadding;
		int specsMaxWidth = AppInfo.get(rootView.getContext()).dpToPx(110) + screenPadding;
		int height = 0;

		TextView shipmentDiscountTextView = this.shipmentDiscountTextView;
		shipmentDiscountTextView.measure(View.MeasureSpec.makeMeasureSpec(specsMaxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		height = height + shipmentDiscountTextView.getMeasuredHeight();

		TextView storeDiscountTextView = this.storeDiscountTextView;
		storeDiscountTextView.measure(View.MeasureSpec.makeMeasureSpec(specsMaxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		height = height + storeDiscountTextView.getMeasuredHeight();

		height = height + AppInfo.get(rootView.getContext()).dpToPx(30);

		return height + extraHeight;
	}

	/**
	 * True while the arrow or the content container is in the pressed state.
	 */
	public boolean isContentPressed() {
		return this.arrowImageView.isPressed() || this.discountContentContainer.isPressed();
	}

	/**
	 * Fills the panel for one DiscountSet: subtotal decides which tier is reached and shipAmount
	 * is the shipping fee before any discount. Sections are bound even when the root ends up GONE.
	 */
	public void bindDiscounts(DiscountSet discounts, int subtotal, int shipAmount) {
		rootView.setVisibility(discounts.hasAnyDiscount() ? View.VISIBLE : View.GONE);

		// The flags are applied on every bind, so changing one takes effect only at the next
		// bindDiscounts call.
		arrowImageView.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
		storeDiscountTitleTextView.setVisibility(storeTitleVisible ? View.VISIBLE : View.GONE);
		// The shipment title follows storeTitleVisible as well.
		shipmentDiscountTitleTextView.setVisibility(storeTitleVisible ? View.VISIBLE : View.GONE);
		bottomSpaceView.setVisibility(bottomSpaceVisible ? View.VISIBLE : View.GONE);
		shadowView.setVisibility(shadowVisible ? View.VISIBLE : View.GONE);
		discountContentContainer.setVisibility(contentVisible ? View.VISIBLE : View.GONE);

		if (discounts.hasShipDiscount()) {
			List<DeliveryDiscount> shipDiscountList = discounts.shipDiscounts;
			Collections.sort(shipDiscountList, DiscountUtils.comparator);
			// The list is sorted, passed to removeAboveLimit with shipAmount and to
			// removeDuplicates before the tier lookup, so shipIndex refers to the list as it
			// stands after these calls.
			DiscountUtils.removeAboveLimit(shipAmount, shipDiscountList);
			DiscountUtils.removeDuplicates(shipDiscountList);
			int shipIndex = DiscountUtils.findTierIndex(subtotal, shipDiscountList);

			DeliveryDiscount currentShipDiscount = null;
			// A negative index means no tier is reached; a new DeliveryDiscount is used in place
			// of a list entry for the fee calculation.
			if (shipIndex < 0) currentShipDiscount = new DeliveryDiscount();
			else currentShipDiscount = shipDiscountList.get(shipIndex);

			DeliveryDiscount nextShipDiscount = null;
			// At the last tier there is no next entry, so a new DeliveryDiscount fills that slot;
			// the max text chosen for that case does not read it.
			if (shipIndex == shipDiscountList.size() - 1) nextShipDiscount = new DeliveryDiscount();
			else nextShipDiscount = shipDiscountList.get(shipIndex + 1);

			// Fee after the reached tier, never below zero; example: fee 60 and tier value 20
			// leave 40, while tier value 80 leaves 0 and selects the free text.
			int shipAmountAfterDiscount = Math.max(0, shipAmount - Math.abs(currentShipDiscount.value));
			if (shipAmountAfterDiscount == 0) {
				shipmentDiscountTextView.setText(rootView.getContext().getString(R.string.delivery_store_menu_ship_discount_free));
			} else if (shipIndex == shipDiscountList.size() - 1) {
				shipmentDiscountTextView.setText(String.format(rootView.getContext().getString(
						R.string.delivery_store_menu_ship_discount_max), shipAmountAfterDiscount));
			} else if (Math.abs(nextShipDiscount.value) < shipAmount) {
				// The next tier still leaves a fee: shows the current fee, the subtotal still
				// missing, and the extra saving capped at the current fee. Example: subtotal 250,
				// fee 60, tiers 200/20 and 300/40 give 40, 50 and min(40, 20) = 20.
				shipmentDiscountTextView.setText(String.format(rootView.getContext()
						.getString(R.string.delivery_store_menu_ship_discount_normal), shipAmountAfterDiscount,
						nextShipDiscount.conditionValue - subtotal, Math.min(shipAmountAfterDiscount,
								Math.abs(nextShipDiscount.value - currentShipDiscount.value))));
			} else {
				// The next tier's value reaches the whole fee, so only the current fee and the
				// missing subtotal are shown; example: next tier 300/60 with fee 60, current fee
				// 40 and subtotal 250 gives 40 and 50.
				shipmentDiscountTextView.setText(String.format(rootView.getContext()
						.getString(R.string.delivery_store_menu_ship_discount_normal_will_free), shipAmountAfterDiscount,
						nextShipDiscount.conditionValue - subtotal));
			}
		}
		// Set outside the branch so that a set with no shipment discounts hides the section.
		shipmentDiscountContainer.setVisibility(discounts.hasShipDiscount() ? View.VISIBLE : View.GONE);

		boolean hasStoreDiscount = discounts.storeNumberDiscounts.size() > 0;
		if (hasStoreDiscount) {
			List<DeliveryDiscount> storeNumberDiscountList = discounts.storeNumberDiscounts;
			Collections.sort(storeNumberDiscountList, DiscountUtils.comparator);
			// Sorted and passed to removeDuplicates, but not trimmed against the fee, before the
			// tier lookup.
			DiscountUtils.removeDuplicates(storeNumberDiscountList);
			int storeIndex = DiscountUtils.findTierIndex(subtotal, storeNumberDiscountList);

			DeliveryDiscount currentStoreDiscount = null;
			if (storeIndex < 0) currentStoreDiscount = new DeliveryDiscount();
			else currentStoreDiscount = storeNumberDiscountList.get(storeIndex);

			DeliveryDiscount nextStoreDiscount = null;
			if (storeIndex == storeNumberDiscountList.size() - 1) nextStoreDiscount = new DeliveryDiscount();
			else nextStoreDiscount = storeNumberDiscountList.get(storeIndex + 1);

			// Value 0 means no store tier pays yet, so the text points at the first tier; example:
			// subtotal 150 and first tier 200/30 show 50 to go and 30 off, and the gap never goes
			// below zero.
			if (currentStoreDiscount.value == 0) {
				DeliveryDiscount firstDiscount = storeNumberDiscountList.get(0);
				storeDiscountTextView.setText(String.format(rootView.getContext().getString(
						R.string.delivery_store_menu_store_discount_min),
						Math.max(0, firstDiscount.conditionValue - subtotal),
						Math.abs(firstDiscount.value)
				));
			} else if (storeIndex == storeNumberDiscountList.size() - 1) {
				// At the top tier the shown discount is capped at the subtotal; example: tier
				// value 100 with subtotal 80 shows 80.
				int discountValue = Math.min(Math.abs(currentStoreDiscount.value), subtotal);
				storeDiscountTextView.setText(String.format(rootView.getContext().getString(
						R.string.delivery_store_menu_store_discount_max), discountValue));
			} else {
				// Otherwise shows the current discount, the subtotal missing for the next tier and
				// the extra it adds; example: subtotal 250, tiers 200/30 and 300/50 give 30, 50
				// and 20.
				storeDiscountTextView.setText(String.format(rootView.getContext().getString(
						R.string.delivery_store_menu_store_discount_normal), Math.abs(currentStoreDiscount.value),
						nextStoreDiscount.conditionValue - subtotal, Math.abs(nextStoreDiscount.value - currentStoreDiscount.value)
				));
			}
		}
		storeDiscountContainer.setVisibility(discounts.storeNumberDiscounts.size() > 0 ? View.VISIBLE : View.GONE);

		if (showInfo) {
			// discountInfoContainer is touched only when showInfo is set, so with the flag off it
			// keeps whatever visibility it had; with it on, the container hides when
			// getDiscountCount returns zero.
			Collections.sort(discounts.storePercentageDiscounts, DiscountUtils.comparator);
			Collections.sort(discounts.storeNumberDiscounts, DiscountUtils.comparator);
			DiscountUtils.removeDuplicates(discounts.storeNumberDiscounts);
			List<DeliveryDiscount> shipDiscountList = discounts.shipDiscounts;
			DiscountUtils.removeAboveLimit(shipAmount, shipDiscountList);
			Collections.sort(shipDiscountList, DiscountUtils.comparator);
			DiscountUtils.removeDuplicates(discounts.shipDiscounts);

			discountInfoContainer.setVisibility(discounts.getDiscountCount() > 0 ? View.VISIBLE : View.GONE);
			discountInfoTextView.setText(String.format(rootView.getContext().getString(
					R.string.delivery_store_menu_info_discount), discounts.getDiscountCount()));
		}

		allStoreDiscountContainer.setVisibility(showAll ? View.VISIBLE : View.GONE);
		allShipDiscountContainer.setVisibility(showAll ? View.VISIBLE : View.GONE);
		// The divider starts hidden on every bind and shows only when shipment rows and at least
		// one kind of store row were added.
		allDiscountDivideLine.setVisibility(View.GONE);
		if (showAll) {
			// Cleared first so that repeated binds replace the rows instead of appending to them.
			allShipDiscountContainer.removeAllViews();
			allStoreDiscountContainer.removeAllViews();

			List<DeliveryDiscount> shipDiscounts = discounts.shipDiscounts;
			// The shipment list is passed to removeAboveLimit with the fee here; addDiscountRows
			// then sorts and deduplicates it.
			DiscountUtils.removeAboveLimit(shipAmount, shipDiscounts);
			boolean hasShipRow = addDiscountRows(allShipDiscountContainer, shipDiscounts, subtotal,
					StoreMenuDiscountRow.DiscountType.shipment, shipAmount, true);

			boolean hasNumberRow = addDiscountRows(allStoreDiscountContainer, discounts.storeNumberDiscounts, subtotal,
					StoreMenuDiscountRow.DiscountType.storeProductNumber, shipAmount, true);
			// Number and percentage rows share one container; the percentage header is added only
			// when no number rows were, so that container shows at most one header.
			boolean hasPercentageRow = addDiscountRows(allStoreDiscountContainer, discounts.storePercentageDiscounts, subtotal,
					StoreMenuDiscountRow.DiscountType.storeProductPercentage, shipAmount, !hasNumberRow);

			boolean more = hasShipRow && (hasNumberRow || hasPercentageRow);
			allDiscountDivideLine.setVisibility(more ? View.VISIBLE : View.GONE);
			// postInvalidate requests a redraw and may be called from any thread.
			rootView.postInvalidate();
		}
	}
}
