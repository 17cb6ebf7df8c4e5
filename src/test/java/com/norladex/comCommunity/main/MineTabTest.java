package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.fragment.MainMineFragment;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.coupon.ui.CouponViewHolder;

/** The mine tab after sign-in: each feature opens its screen; a coupon lists the stores it is good at. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineTabTest {
    @Rule public StandIn standIn = new StandIn();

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
        assertEquals(".kotlin.activity.point.PointActivity", opened(mine.pointFeatureView));
        assertEquals(".ShareGiftCodeActivity", opened(mine.shareGiftFeatureView));
        assertEquals(".activities.UserCoupon.UserCouponActivity", opened(mine.couponFeatureView));
    }

    @Test
    public void couponEffectiveStoresListed() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        app.community.storage.LocationHistory.getInstance().currentLocation = StandIn.daAn();
        MainScreenTest.tap(main, 3);
        ((MainMineFragment) main.currentFragment).couponFeatureView.performClick();
        UserCouponActivity coupons = StandIn.open(StandIn.nextStarted());
        StandIn.await(() -> coupons.recyclerView.getChildCount() > 0);
        CouponViewHolder holder = (CouponViewHolder) coupons.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, holder.effectiveStoreButton.getVisibility());
        holder.effectiveStoreButton.performClick();
        CouponEffectiveStoresActivity stores = StandIn.open(StandIn.nextStarted());
        assertEquals(2, stores.storeAdapter.stores.size());
        assertEquals("小花早午餐", stores.storeAdapter.stores.get(1).name);
    }
}
