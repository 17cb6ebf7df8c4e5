/*
 * Keeps the creation activity's step indicator in line with the pager. Each newly selected page
 * triggers updateStepIndicator, while scroll progress and scroll-state changes are ignored.
 */
package app.groupbuy.page;

import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;

public class CreateGroupBuyPageChangeListener implements ViewPager.OnPageChangeListener {
	public final CreateGroupBuyActivity activity;
	public CreateGroupBuyPageChangeListener(CreateGroupBuyActivity a) {
		activity = a;
	}
	
	@Override
	public void onPageSelected(int index) {
		activity.updateStepIndicator();
	}
	
	@Override
	public void onPageScrolled(int index, float offset, int width) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
