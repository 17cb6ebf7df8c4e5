package com.norladex.comCommunity.activities.StoreFilter;

import static org.junit.Assert.assertEquals;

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

/** Store search from the delivery home: keyword → three searches merged with the nearby stores. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchStoresTest {
    @Rule public StandIn standIn = new StandIn();

    private SearchStoreResultActivity search(String keyword) throws Exception {
        standIn.halfHourGaps();
        MainDeliveryFragment home = DeliveryHomeTest.homeInDaAn();
        StandIn.await(() -> !home.getLoadingHelper().isShowing());  // while the home loads, a tap only says it is loading
        home.titleHolder.titleSelectView.searchView.performClick();
        Intent next = StandIn.nextStarted();
        if (next.getComponent().getClassName().endsWith(".WebviewActivity")) next = StandIn.nextStarted(); // the day's gift page
        SearchStoreCategoryActivity category = StandIn.open(next);
        category.searchEditText.setText(keyword);
        category.confirmTextView.performClick();
        assertEquals(keyword, category.loadHistory().get(0));
        SearchStoreResultActivity result = StandIn.follow();
        StandIn.await(() -> result.storeAdapter != null);
        return result;
    }

    @Test
    public void keywordMatchesStoreNameAndIngredient() throws Exception {
        SearchStoreResultActivity result = search("牛肉");
        assertEquals("s1", result.matchedStores.get(0).objectId);
        assertEquals(Arrays.asList("店名符合", "餐點符合", "食材符合"), result.matchedTypeLabel);
        assertEquals(View.GONE, result.remindContainer.getVisibility());
    }

    @Test
    public void noResultShowsReminder() throws Exception {
        SearchStoreResultActivity result = search("鍋貼");
        assertEquals(0, result.matchedStores.size());
        assertEquals(View.VISIBLE, result.remindContainer.getVisibility());
        assertEquals("正在搜尋店家…", result.remindTextView.getText().toString());
    }
}
