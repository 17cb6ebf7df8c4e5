/*
 * Updates the guide UI when onPageSelected is called with a page position. It highlights the matching indicator
 * dot and logs the page view through AnalyticsLogger. It then restyles the action button as start
 * or skip depending on GuidePager.isLastPage. The scroll callbacks do nothing.
 */
package app.analytics;

import android.content.Context;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.R;

public class GuidePageListener implements ViewPager.OnPageChangeListener {
    public final Context context;
    public final GuidePager guidePager;

    public GuidePageListener(GuidePager guidePager, Context context) {
        this.guidePager = guidePager;
        this.context = context;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset on each call, so exactly one dot, the one at position, shows
        // selectedPointRes. A position outside pointViews highlights none.
        for (int i = 0; i < this.guidePager.pointViews.length; i++) {
            if (position != i) {
                this.guidePager.pointViews[i].setBackgroundResource(this.guidePager.normalPointRes);
            } else {
                this.guidePager.pointViews[i].setBackgroundResource(this.guidePager.selectedPointRes);
            }
        }

        AnalyticsLogger.logGuideView(context, position);

        // On the last page the button shows start_use and the next arrow dims to alpha 0.3.
        // GuidePager.exit compares against this same text to decide whether to log tutorial
        // completion.
        if (this.guidePager.isLastPage()) {
            this.guidePager.actionButton.setText(context.getResources().getText(R.string.start_use));
            this.guidePager.actionButton.setTextColor(context.getResources().getColor(R.color.btn_guide_text_color));
            this.guidePager.actionLayout.setBackgroundResource(R.drawable.bg_guide_start_btn);
            this.guidePager.nextArrow.setAlpha(0.3f);
        } else {
            this.guidePager.actionButton.setText(context.getResources().getText(R.string.skip_guide));
            this.guidePager.actionButton.setTextColor(context.getResources().getColor(R.color.white_color));
            this.guidePager.actionLayout.setBackgroundResource(R.drawable.bg_guide_btn);
            this.guidePager.nextArrow.setAlpha(1f);
        }
    }
}
