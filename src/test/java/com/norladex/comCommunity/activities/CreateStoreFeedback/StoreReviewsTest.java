/*
 * Opens a store's review list and review editor with the extras the store page uses, signing in
 * through OrderDetailTest.signedInOpen. The tests expect the server's commentaries array to hold
 * 61 entries. The st1 list shows 50 of them and then 60 after paging, and the entry at index 60 is
 * the signed-in user's own review of st2. Writing a review appends it, bringing the count to 62,
 * while editing rewrites index 60 and keeps the count at 61.
 */
package com.norladex.comCommunity.activities.CreateStoreFeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.OrderDetailTest;
import com.norladex.comCommunity.activities.StoreFeedbackList.StoreFeedbackListActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** A store's reviews: the list as the store page opens it, paging on, and writing one from it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreReviewsTest {
    @Rule public StandIn standIn = new StandIn();

    /** The store page's intent (its feedback list and its feedback editor take the same extras). */
    private static <T extends android.app.Activity> T open(Class<T> screen) throws Exception {
        // st1 is the default store, the one with enough reviews to page.
        return open(screen, "st1");
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String storeId) throws Exception {
        // Both screens read the store id from EXTRA_PRODUCT_ID and the store name from
        // EXTRA_STORE_NAME.
        return OrderDetailTest.signedInOpen(new Intent().setClass(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_PRODUCT_ID", storeId).putExtra("EXTRA_STORE_NAME", "信義便當"));
    }

    @Test
    public void listPagesOnWhenScrolledToItsEnd() throws Exception {
        StoreFeedbackListActivity list = open(StoreFeedbackListActivity.class);
        // The first page holds 50 reviews; scrolling to position 49, the last loaded one, triggers
        // the next page, which adds 10 for 60 in all.
        assertTrue(StandIn.await(() -> list.presenter.adapter.getItemCount() == 50));
        list.recyclerView.scrollToPosition(49);
        assertTrue(StandIn.await(() -> list.presenter.adapter.getItemCount() == 60));
    }

    @Test
    public void writesReviewButNotWithoutRating() throws Exception {
        CreateStoreFeedbackActivity create = open(CreateStoreFeedbackActivity.class);
        create.contentInput.setText("好吃");
        // With text but no rating, tapping the status text, which acts as send, yields the
        // empty-input error toast.
        create.statusText.performClick();
        assertEquals(create.getString(com.norladex.comCommunity.R.string.message_feedback_send_error_empty), StandIn.toast());
        create.ratingBar.setRating(4);
        create.statusText.performClick();
        // After a 4-star rating is set the send goes through, and the new review becomes the 62nd
        // entry, at index 61.
        assertTrue(StandIn.await(() -> standIn.server.data.getAsJsonArray("commentaries").size() == 62));
        JsonObject mine = standIn.server.data.getAsJsonArray("commentaries").get(61).getAsJsonObject();
        assertEquals("好吃", mine.get("content").getAsString());
        assertEquals(4, mine.get("star").getAsInt());
    }

    @Test
    public void editsOwnReviewInPlace() throws Exception {
        CreateStoreFeedbackActivity edit = open(CreateStoreFeedbackActivity.class, "st2");
        // The editor for st2 loads the user's existing review, text 普通 with 3 stars, from the
        // server, so the text is awaited before it is changed.
        assertTrue(StandIn.await(() -> "普通".equals(edit.contentInput.getText().toString())));
        assertEquals(3f, edit.ratingBar.getRating(), 0f);
        edit.contentInput.setText("改成好吃");
        edit.ratingBar.setRating(5);
        edit.statusText.performClick();
        JsonObject mine = standIn.server.data.getAsJsonArray("commentaries").get(60).getAsJsonObject();
        assertTrue(StandIn.await(() -> "改成好吃".equals(mine.get("content").getAsString())));
        assertEquals(5, mine.get("star").getAsInt());
        // The count staying at 61 shows that the edit updated index 60 rather than adding a
        // review.
        assertEquals(61, standIn.server.data.getAsJsonArray("commentaries").size());
    }
}
