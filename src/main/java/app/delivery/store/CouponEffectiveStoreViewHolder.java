/*
 * Store list view holder for the coupon-effective store layout. The constructor inflates the item
 * layout through HttpHelper and caches its child views in fields. bindStore then sets only the
 * title, choosing between the chain name and the store name.
 */
package app.delivery.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryChainStore;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import app.helper.HttpHelper;

public class CouponEffectiveStoreViewHolder extends StoreViewHolder {

	public ImageView imageView;
	public TextView titleTextView;
	public TextView gapTimeTextView;
	public TextView shipmentTextView;
	public View shadowIconImageView;
	public TextView widthAdjustmentTextView;
	public TextView widthAdjustmentTextView2;
	public ViewGroup imageContainer;

	public CouponEffectiveStoreViewHolder(ViewGroup parent) {
		super(HttpHelper.inflate(parent, R.layout.item_view_coupon_effective_store, parent, false));

		// Views are looked up once here, so binding does no searches; bindStore touches only
		// titleTextView of these fields.
		imageView = (ImageView) itemView.findViewById(R.id.imageView);
		titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
		gapTimeTextView = (TextView) itemView.findViewById(R.id.gapTimeTextView);
		shipmentTextView = (TextView) itemView.findViewById(R.id.shipmentTextView);
		ImageView discountImageView = (ImageView) itemView.findViewById(R.id.discountImageView);
		View serviceTimeContainer = itemView.findViewById(R.id.serviceTimeContainer);
		shadowIconImageView = itemView.findViewById(R.id.shadowIconImageView);
		View shadowImageView = itemView.findViewById(R.id.shadowImageView);
		widthAdjustmentTextView = (TextView) itemView.findViewById(R.id.widthAdjustmentTextView);
		widthAdjustmentTextView2 = (TextView) itemView.findViewById(R.id.widthAdjustmentTextView2);
		imageContainer = (ViewGroup) itemView.findViewById(R.id.imageContainer);
	}

	/**
	 * Example: showBrand true with a chain whose name is non-empty shows the chain name; a null
	 * chain, a null or empty chain name, or showBrand false shows store.name instead. A null store
	 * throws at the first line.
	 */
	public final void bindStore(DeliveryStore store, boolean showBrand) {
		DeliveryChainStore chainStore = store.chainStore;

		// Prefer the chain's name when requested and available
		if (showBrand && chainStore != null && chainStore.name != null && chainStore.name.length() != 0) {
			titleTextView.setText(chainStore.name);
		} else {
			titleTextView.setText(store.name);
		}
	}
}
