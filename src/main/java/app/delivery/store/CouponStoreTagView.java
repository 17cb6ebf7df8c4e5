/*
 * Row view that inflates the coupon store tag layout into itself and exposes its two containers, a
 * GridLayout for color tags and a LinearLayout for plain tags, as public fields for callers to
 * fill.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norladex.comCommunity.R;

public class CouponStoreTagView extends RelativeLayout {
	public CouponStoreTagView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.coupon_row_store_tag, this);

		colorTagsContainer = (GridLayout) findViewById(R.id.storeColorTagsContainer);
		tagsContainer = (LinearLayout) findViewById(R.id.storeTagsContainer);
	}

	public GridLayout colorTagsContainer;
	public LinearLayout tagsContainer;
}
