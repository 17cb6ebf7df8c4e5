package com.norladex.comCommunity.activities.DeliveryOrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.delivery.store.DeliveryOrderFeedbackViewHolder;

/** Rating a shipped order from its detail screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderFeedbackTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void highRatingsAreSentThenAskForAppRating() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = OrderDetailTest.detail("ordw9shipped");
        detail.gotoFeedbackButton.performClick();
        DeliveryOrderFeedbackActivity feedback = StandIn.follow();
        StandIn.await(() -> feedback.recyclerView.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            DeliveryOrderFeedbackViewHolder row = (DeliveryOrderFeedbackViewHolder) feedback.recyclerView.findViewHolderForAdapterPosition(i);
            row.onRatingChanged(i == 0 ? feedback.courierFeedback : feedback.storeFeedback, row.ratingBar, 5, true);
        }
        feedback.sendButton.performClick();
        assertTrue(StandIn.await(() -> standIn.server.data.getAsJsonArray("commentaries").size() == 62));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals("market://details?id=com.norladex.comCommunity", StandIn.nextStarted().getDataString());
    }
}
