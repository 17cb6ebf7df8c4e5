package com.norladex.comCommunity.activities.DeliveryOrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.PurchaseValueNoticeDialog;

/** An errand order whose courier search ended with nobody free. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ErrandOrderTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void busyCouriersDialogCancelsErrand() throws Exception {
        OrderDetailTest.signedInOpen(new Intent().setClass(RuntimeEnvironment.getApplication(), PurchaseOrderDetailActivity.class)
                .putExtra("EXTRA_ORDER_ID", "ordw9errand"));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseValueNoticeDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoNextPageButton).performClick();
        assertTrue(StandIn.await(() -> OrderDetailTest.order(standIn, "ordw9errand").get("status").getAsString().equals("cancelled")));
    }
}
