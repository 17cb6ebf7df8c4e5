/*
 * Holds the views and state of an onboarding guide overlaid on an activity. attach inflates
 * guide_view_pager into the decor root, pads it clear of the status and navigation bars, and wraps
 * the result. Callers then fill the view fields, pages, resource arrays and prefKey.
 * GuidePagerAdapter supplies pages to the ViewPager, and GuidePageListener restyles dots and the
 * action button. The previous and next handlers move one page with bounds checks. exit hides the
 * guide, logs analytics events, and writes false under prefKey.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.R;

import app.callback.ThemeUtils;
import app.update.Prefs;

import java.util.ArrayList;
import java.util.List;

public class GuidePager {
    public LinearLayout pointContainer;
    public List<View> pages;
    public ViewPager viewPager;
    public RelativeLayout indicatorLayout;
    public RelativeLayout actionLayout;
    public TextView actionButton;
    public ImageView prevArrow;
    public ImageView nextArrow;
    public RelativeLayout bottomLayout;
    public ImageView arrowIcon;
    public ImageView[] pointViews;
    public View rootView;
    public int[] pageTitleIds;
    public int[] pageDescIds;
    public int[] pageIconIds;
    public int[] pageBackgroundIds;
    /**
     * Must be set before exit runs, since exit stores its flag under this key.
     */
    public String prefKey = "";
    public boolean isShowing;
    public int selectedPointRes = R.drawable.ic_point_pressed;
    public int normalPointRes = R.drawable.ic_point_normal;

    public GuidePager(View rootView) {
        this.rootView = rootView;
        this.pages = new ArrayList<>();
    }

    public static void saveGuideFlags(Context context, boolean isShowAddressGuide, boolean isShowDeliveryStoreGuide) {
        Prefs.putBoolean(context, "PREF_IS_SHOW_ADDRESS_GUIDE", isShowAddressGuide);
        Prefs.putBoolean(context, "PREF_IS_SHOW_DELIVERY_GUIDE", isShowAddressGuide);
        Prefs.putBoolean(context, "PREF_IS_SHOW_STORE_GUIDE", isShowAddressGuide);
        Prefs.putBoolean(context, "PREF_IS_SHOW_DELIVERY_STORE_GUIDE", isShowDeliveryStoreGuide);
        Prefs.putBoolean(context, "PREF_IS_SHOW_GUIDE", isShowAddressGuide);
    }

    public static GuidePager attach(Activity activity) {
        // With attachToRoot true, inflate returns the decor root it attached to, not the guide
        // layout. So rootView holds that root, and guideRelativeLayout is looked up separately for
        // padding.
        final View guideView = LayoutInflater.from(activity).inflate(R.layout.guide_view_pager, (ViewGroup) activity.getWindow().getDecorView().getRootView(), true);
        View guideLayout = activity.getWindow().getDecorView().findViewById(R.id.guideRelativeLayout);

        int res = 0;
        // Top padding is the platform status_bar_height dimension, or 0 when the resource is not
        // found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            res = activity.getResources().getDimensionPixelSize(id);
        }
        boolean menuExists = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean homeExists = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        int navigationBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Bottom padding is added only when the device has neither a permanent menu key nor a home
        // key. For example, a navigation_bar_height of 126 px gives 126 px of bottom padding;
        // otherwise it stays 0.
        if (resourceId > 0 && !menuExists && !homeExists) {
            navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        guideLayout.setPadding(0, res, 0, navigationBarHeight);

        return new GuidePager(guideView);
    }

    public final void exit(Context context) {
        // The start_use text appears only on the last page, so completion events are sent only
        // when leaving from there. The skip event below is logged on every exit.
        if (this.actionButton.getText().toString().equals(context.getResources().getText(R.string.start_use))) {
            AnalyticsLogger.logEvent(context, AnalyticsLogger.guideStartUseClickEvent);
            ThemeUtils.logFirebaseEvent(context, "tutorial_complete", new Bundle());
            ThemeUtils.logFacebookEvent(context, "fb_mobile_tutorial_completion", null);
        }

        AnalyticsLogger.logEvent(context, AnalyticsLogger.guideSkipClickEvent);
        this.isShowing = false;
        this.bottomLayout.setVisibility(View.GONE);
        this.indicatorLayout.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.GONE);
        Prefs.putBoolean(context, prefKey, false);
    }

    public final boolean isLastPage() {
        // The last index is the adapter count minus 1; for example, with 4 pages the last is item
        // 3. The adapter must already be set.
        return this.viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1;
    }

    public void onPrevClick(View view) {
        // Does nothing on the first page.
        if (this.viewPager.getCurrentItem() > 0) {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1, true);
        }
    }

    public void onNextClick(View view) {
        if (!this.isLastPage()) {
            this.viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    public void onSkipClick(Context context, View view) {
        exit(context);
    }

    /**
     * Serves a fixed list of page views. g adds the view at a position to the container and
     * returns it as the key. h matches keys by identity, and a removes the view again. d gives the
     * list size that isLastPage relies on.
     */
    public class GuidePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public List<View> views;

        public GuidePagerAdapter(List<View> list, GuidePageListener guidePageListener) {
            this.views = list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.views.get(position));
            return this.views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }


}
