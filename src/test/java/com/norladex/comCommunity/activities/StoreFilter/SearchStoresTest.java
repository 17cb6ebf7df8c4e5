/*
 * Tests store search and category filtering launched from the delivery home. openFrom waits out
 * the home's loading, taps the search view and opens the category page, skipping a webview page
 * when one opens first. search types a keyword, confirms, checks the keyword was saved at the head
 * of the history and follows to the result page. The category test instead hands the category
 * page's result to the home fragment itself and checks the home's adapter.
 */
package com.norladex.comCommunity.activities.StoreFilter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.SearchStoreResultActivity;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.main.DeliveryHomeTest;
import com.norladex.comCommunity.start.StandIn;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Store search from the delivery home: keyword → three searches merged with the nearby stores; a category filters the home's stores. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchStoresTest {
    @Rule public StandIn standIn = new StandIn();

    private SearchStoreCategoryActivity openFrom(MainDeliveryFragment home) throws Exception {
        StandIn.await(() -> !home.getLoadingHelper().isShowing());  // while the home loads, a tap only says it is loading
        home.titleHolder.titleSelectView.searchView.performClick();
        Intent next = StandIn.nextStarted();
        if (next.getComponent().getClassName().endsWith(".WebviewActivity")) next = StandIn.nextStarted(); // the day's gift page
        return StandIn.open(next);
    }

    private SearchStoreResultActivity search(String keyword) throws Exception {
        SearchStoreCategoryActivity category = openFrom(DeliveryHomeTest.homeInDaAn());
        category.searchEditText.setText(keyword);
        category.confirmTextView.performClick();
        assertEquals(keyword, category.loadHistory().get(0));
        SearchStoreResultActivity result = StandIn.follow();
        // Waits until the result page has set storeAdapter before its match fields are read.
        StandIn.await(() -> result.storeAdapter != null);
        return result;
    }

    @Test
    public void keywordMatchesStoreNameAndIngredient() throws Exception {
        SearchStoreResultActivity result = search("牛肉");
        assertEquals("s1", result.matchedStores.get(0).objectId);
        // All three match labels must appear, in exactly this order.
        assertEquals(Arrays.asList("店名符合", "餐點符合", "食材符合"), result.matchedTypeLabel);
        assertEquals(View.GONE, result.remindContainer.getVisibility());
    }

    /** A category (美食分類, tags 麵食, 早午餐, 便當) leaves the home the stores carrying one of its tags. */
    @Test
    public void categoryKeepsStoresWithItsTags() throws Exception {
        MainDeliveryFragment home = DeliveryHomeTest.homeInDaAn();
        SearchStoreCategoryActivity category = openFrom(home);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        category.groupContainer.findViewsWithText(found, "美食分類", View.FIND_VIEWS_WITH_TEXT);
        View tapped = found.get(0);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        // The category page's result code and intent are passed to the home's onActivityResult
        // directly, with request code 28.
        home.onActivityResult(28, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        StandIn.await(() -> home.adapter.stores.size() == 1);
        assertEquals("阿明牛肉麵", home.adapter.stores.get(0).name);
    }

    @Test
    public void noResultShowsReminder() throws Exception {
        SearchStoreResultActivity result = search("鍋貼");
        // A keyword with no match must yield an empty list and a visible reminder, the reverse of
        // the GONE checked in the first test.
        assertEquals(0, result.matchedStores.size());
        assertEquals(View.VISIBLE, result.remindContainer.getVisibility());
        assertEquals("正在搜尋店家…", result.remindTextView.getText().toString());
    }
}
