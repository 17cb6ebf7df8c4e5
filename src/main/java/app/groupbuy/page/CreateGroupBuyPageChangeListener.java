package app.groupbuy.page;

import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;

/**
 * Only page selection is handled; scrolling and state changes are ignored.
 */
public class CreateGroupBuyPageChangeListener implements ViewPager.i_2 {
	public final CreateGroupBuyActivity activity;
	public CreateGroupBuyPageChangeListener(CreateGroupBuyActivity a) {
		activity = a;
	}
	
	@Override
	public void m(int index) {
		CreateGroupBuyActivity.onPageChanged(activity);
	}
	
	@Override
	public void e(int index, float offset, int width) {
	}
	
	@Override
	public void g(int state) {
	}
}
