/*
 * Checks the mine tab, tab 3 of MainActivity, after MainScreenTest.signedIn. Each feature view is
 * clicked and the started intent's short class name is compared. The titles of six tiles and seven
 * rows are read in a fixed order, and a coupon's store list is opened from the coupon screen. Each
 * click takes exactly one intent from StandIn.nextStarted, so a click that started an extra screen
 * would shift every later read.
 */
package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.fragment.MainMineFragment;
import com.norladex.comCommunity.start.StandIn;
import com.norladex.comCommunity.view.MinePrimaryFeatureView;
import com.norladex.comCommunity.view.MineTitleRow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.coupon.ui.CouponViewHolder;

/** The mine tab after sign-in: its tiles and rows read their titles, each feature opens its screen; a coupon lists the stores it is good at. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineTabTest {
    @Rule public StandIn standIn = new StandIn();

    /**
     * Returns the class name relative to the package, e.g. ".MessageActivity" for a class in the
     * app's root package.
     */
    private static String opened(View feature) {
        feature.performClick();
        return StandIn.nextStarted().getComponent().getShortClassName();
    }

    @Test
    public void featuresOpenTheirScreens() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        MainScreenTest.tap(main, 3);
        MainMineFragment mine = (MainMineFragment) main.currentFragment;
        assertEquals(".UserModifyActivity", opened(mine.profileClickArea));
        assertEquals(".PersonalSettingActivity", opened(mine.settingImageView));
        assertEquals(".MessageActivity", opened(mine.messageFeatureView));
        // Classes in sub-packages keep their path after the leading dot.
        assertEquals(".kotlin.activity.point.PointActivity", opened(mine.pointFeatureView));
        assertEquals(".ShareGiftCodeActivity", opened(mine.shareGiftFeatureView));
        assertEquals(".activities.UserCoupon.UserCouponActivity", opened(mine.couponFeatureView));
    }

    /** Every tile and row reads its title beside an icon; the one reading 常見問題 opens the Q&A page. */
    @Test
    public void titlesReadAndOneOpenedByItsTitle() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        MainScreenTest.tap(main, 3);
        MainMineFragment mine = (MainMineFragment) main.currentFragment;
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (MinePrimaryFeatureView tile : java.util.Arrays.asList(mine.couponFeatureView, mine.messageFeatureView, mine.pointFeatureView,
                mine.recordFeatureView, mine.shareGiftFeatureView, mine.favoriteFeatureView)) {
            titles.add(tile.titleTextView.getText().toString());
            // Tiles carry their icon as an image drawable, while the rows below carry it as a
            // background, so the two are checked differently.
            assertNotNull(tile.iconImageView.getDrawable());
        }
        for (MineTitleRow row : java.util.Arrays.asList(mine.wishTitleRow, mine.joinUsTitleRow, mine.callUsTitleRow, mine.answerTitleRow,
                mine.localBondTitleRow, mine.govHealthTitleRow, mine.logoutTitleRow)) {
            titles.add(row.titleTextView.getText().toString());
            assertNotNull(row.iconImageView.getBackground());
        }
        // The expected order follows the order in which the views were visited above: the six
        // tiles first, then the seven rows.
        assertEquals(java.util.Arrays.asList("優惠券", "訊息", "我的點數", "訂單紀錄", "分享好禮", "我的收藏",
                "美食許願", "加入我們", "聯絡客服", "常見問題", "在地連結", "衛生局地圖", "登出"), titles);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Finds the view by its text rather than by field, then climbs parents until one has a
        // click listener. If no ancestor had one, getParent would stop returning a View and the
        // cast would fail.
        mine.contentView.findViewsWithText(found, "常見問題", View.FIND_VIEWS_WITH_TEXT);
        View tapped = found.get(0);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        Intent page = StandIn.nextStarted();
        assertEquals(".WebviewActivity", page.getComponent().getShortClassName());
        // The Q&A entry opens a web view whose URL extra ends in pages/q-and-a.
        assertTrue(page.getStringExtra("EXTRA_WEBVIEW_URL").endsWith("pages/q-and-a"));
    }

    @Test
    public void couponEffectiveStoresListed() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        // Sets Daan as the current address after sign-in but before the coupon screen opens, so
        // the coupon's store list is opened with that address in place.
        app.community.storage.LocationHistory.getInstance().currentLocation = StandIn.daAn();
        MainScreenTest.tap(main, 3);
        ((MainMineFragment) main.currentFragment).couponFeatureView.performClick();
        UserCouponActivity coupons = StandIn.open(StandIn.nextStarted());
        // Waits for at least one coupon row before casting the holder at position 0.
        StandIn.await(() -> coupons.recyclerView.getChildCount() > 0);
        CouponViewHolder holder = (CouponViewHolder) coupons.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, holder.effectiveStoreButton.getVisibility());
        holder.effectiveStoreButton.performClick();
        CouponEffectiveStoresActivity stores = StandIn.open(StandIn.nextStarted());
        assertEquals(2, stores.storeAdapter.stores.size());
        assertEquals("小花早午餐", stores.storeAdapter.stores.get(1).name);
    }
}
