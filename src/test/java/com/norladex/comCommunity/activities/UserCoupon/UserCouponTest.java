/*
 * Tests the user's coupon screen in list and choose modes. The coupons helper opens the screen
 * with a UserCouponListPageParameter. The add helper types a code, taps add and returns the dialog
 * message after clearing older dialogs. The tests cover the listed coupon, adding one by code, two
 * refused codes, and choosing a coupon at two present costs.
 */
package com.norladex.comCommunity.activities.UserCoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.coupon.ui.CouponChooserHost;

/** The user's coupons: the list, adding one by code, codes refused. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserCouponTest {
    @Rule public StandIn standIn = new StandIn();

    private UserCouponActivity coupons(boolean choose, int presentCost) throws Exception {
        UserCouponListPageParameter parameter = new UserCouponListPageParameter();
        parameter.isChooseMode = choose;
        parameter.presentCost = presentCost;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCouponActivity.class);
        return StandIn.open(intent.putExtra("EXTRA_USER_COUPON_PARAMETER", parameter));
    }

    private static String add(UserCouponActivity screen, String code) {
        // Clearing dialogs first makes the returned message belong to this add, not an earlier
        // one.
        ShadowDialog.reset();
        screen.couponEditText.setText(code);
        screen.addCouponButton.performClick();
        return StandIn.dialogMessage();
    }

    @Test
    public void validCouponsListedAndOneAddedByCode() throws Exception {
        StandIn.signIn();
        UserCouponActivity screen = coupons(false, 0);
        // The list is reached through the presenter cast to CouponChooserHost, and the later size
        // checks expect the added coupon to appear in this same list.
        java.util.List<UserCoupon> shown = ((CouponChooserHost) screen.presenter).adapter.coupons;
        StandIn.await(() -> shown.size() == 1);
        assertEquals("WELCOME50", shown.get(0).code);
        assertEquals("已成功加入優惠券", add(screen, "FREESHIP"));
        StandIn.await(() -> shown.size() == 2);
        assertEquals("FREESHIP", shown.get(1).code);
    }

    @Test
    public void unknownAndMembersOnlyCodesRefused() throws Exception {
        StandIn.signIn();
        UserCouponActivity screen = coupons(false, 0);
        assertEquals("查無此優惠券", add(screen, "NOSUCH"));
        assertEquals("此優惠券限 Hami 會員領取", add(screen, "HAMI100"));
    }

    @Test
    public void chosenForCheckoutWhenUsableElseDetailShown() throws Exception {
        StandIn.signIn();
        // Choose mode is opened at present cost 100 and then 300; the test shows only that 100
        // falls short for the coupon and 300 is enough.
        UserCouponActivity small = coupons(true, 100);
        CouponChooserHost host = (CouponChooserHost) small.presenter;
        StandIn.await(() -> host.adapter.coupons.size() == 1);
        // At a present cost of 100 the coupon is not returned; selecting it opens
        // CouponDetailDialog instead.
        host.onCouponSelected(host.adapter.coupons.get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.dialog.CouponDetailDialog);
        UserCouponActivity enough = coupons(true, 300);
        CouponChooserHost chooser = (CouponChooserHost) enough.presenter;
        StandIn.await(() -> chooser.adapter.coupons.size() == 1);
        chooser.onCouponSelected(chooser.adapter.coupons.get(0));
        // At 300 the selection finishes the chooser with RESULT_OK and puts the coupon's code in
        // the "code" extra.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(enough).getResultCode());
        assertEquals("WELCOME50", shadowOf(enough).getResultIntent().getStringExtra("code"));
    }
}
