/*
 * Store menu item row that inflates its layout into this LinearLayout and caches the title, price,
 * sold-out, description, image, badge and divider views in public fields, which callers set
 * directly; it holds no state or logic of its own.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class StoreMenuRowView extends LinearLayout {
	public StoreMenuRowView(Context context) {
		super(context);

		// Inflating with this as root attaches the layout's views under this row, which is why
		// findViewById on this finds them right after.
		LayoutInflater.from(context).inflate(R.layout.store_menu_row, this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		priceTextView = (TextView) findViewById(R.id.priceTextView);
		soldOutTextView = (TextView) findViewById(R.id.soldOutTextView);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		itemImageView = (ImageView) findViewById(R.id.itemImageView);
		itemImageContainer = (RelativeLayout) findViewById(R.id.itemImageContainer);
		itemImageBadgeTextView = (TextView) findViewById(R.id.itemImageBadgeTextView);
		itemBadgeCenterTextView = (TextView) findViewById(R.id.itemBadgeCenterTextView);
		divider = findViewById(R.id.divider);
	}


	public ImageView itemImageView;
	public TextView titleTextView;
	public TextView priceTextView;
	public TextView soldOutTextView;
	public TextView descriptionTextView;
	public View divider;
	public TextView itemImageBadgeTextView;
	public TextView itemBadgeCenterTextView;
	public RelativeLayout itemImageContainer;
}
