package app.groupbuy.page;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are the views of the items; each page is identified by its own view.
 */
public class GroupBuyPagerAdapter extends i.b0.a.a {
	public ArrayList<PageItem> items = new ArrayList<>();
	
	@Override
	public int d() {
		return this.items.size();
	}
	
	@Override
	public boolean h(View v, Object p) {
		// The object returned by g is the view itself, so identity comparison is enough.
		return p == v;
	}
	
	@Override
	public Object g(ViewGroup container, int position) {
		PageItem page = this.items.get(position);
		container.addView(page.getView());
		return page.getView();
	}
	
	@Override
	public void b(ViewGroup container, int position, Object v) {
		container.removeView((View) v);
	}
	
	public static interface PageItem {
		public View getView();
	}
}
