/*
 * Pager page for the group-buy address and store. The constructor inflates the address-and-store
 * layout and keeps the address, store name, store image and next views for the activity to fill.
 * LoadErrorListener fades storeRowImage in once an image load ends. The next control is kept as a
 * plain View, so only View methods are available on it.
 */
package app.groupbuy.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import app.helper.HttpHelper;

public class StoreAddressPage implements GroupBuyPagerAdapter.PageItem {
	public TextView addressText;
	public View rootView;
	public ImageView storeRowImage;
	public TextView storeNameText;
	public View nextText;
	
	@Override
	public View getView() {
		return this.rootView;
	}
	
	public StoreAddressPage(ViewGroup container) {
		this.rootView = HttpHelper.inflate(container, R.layout.page_group_buy_address_store, container, false);
		this.addressText = (TextView) this.rootView.findViewById(R.id.addressTextView);
		this.storeNameText = (TextView) this.rootView.findViewById(R.id.storeNameTextView);
		this.storeRowImage = (ImageView) this.rootView.findViewById(R.id.storeRowImageView);
		this.nextText = this.rootView.findViewById(R.id.nextTextView);
	}
}
