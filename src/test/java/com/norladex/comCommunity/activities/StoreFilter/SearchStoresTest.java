package com.norladex.comCommunity.activities.StoreFilter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.SearchStoreResultActivity;
import com.norladex.comCommunity.start.StandIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.analytics.StoreCache;

/** Store search from the delivery home: keyword → three searches merged with the nearby stores. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchStoresTest {
    @Rule public StandIn standIn = new StandIn();

    private SearchStoreResultActivity search(String keyword) throws Exception {
        StandIn.signIn();
        standIn.halfHourGaps();
        StoreCache.getInstance().putStores("lm1", new ArrayList<>(Arrays.asList(standIn.store("s1"), standIn.store("s2"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStoreCategoryActivity.class);
        intent.putExtra("landmarkId", "lm1");
        intent.putExtra("EXTRA_DELIVERY_LOCATION", StandIn.daAn());
        intent.putExtra("EXTRA_REGION", standIn.region("reg1"));
        SearchStoreCategoryActivity category = StandIn.open(intent);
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
