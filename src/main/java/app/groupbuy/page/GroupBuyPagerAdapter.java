/*
 * ViewPager adapter whose pages are the PageItem entries in items, in list order. When the pager
 * creates a page, that page's own view is added to the container and returned as the page key. It
 * is removed from the container again when the page is destroyed.
 */
package app.groupbuy.page;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GroupBuyPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
	public ArrayList<PageItem> items = new ArrayList<>();
	
	@Override
	public int getCount() {
		return this.items.size();
	}
	
	@Override
	public boolean isViewFromObject(View v, Object p) {
		// The object returned by instantiateItem is the view itself, so identity comparison is enough.
		return p == v;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageItem page = this.items.get(position);
		container.addView(page.getView());
		return page.getView();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object v) {
		container.removeView((View) v);
	}
	
	public static interface PageItem {
		public View getView();
	}
}
