package com.norladex.comCommunity.activities.StoreDetail.SubPages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The store info page as the store menu opens it: details and the favourite switch. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreInfoTest {
    @Rule public StandIn standIn = new StandIn();

    private JsonArray favourites() {
        JsonObject me = standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        return me.has("favoriteStores") ? me.getAsJsonArray("favoriteStores") : new JsonArray();
    }

    private DeliveryStoreDetailActivity open() throws Exception {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryStoreDetailActivity.class);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", StandIn.daAn());
        intent.putExtra("toBuyStoreId", "s1");
        intent.putExtra("EXTRA_STORE_NAME", "阿明牛肉麵");
        intent.putExtra("EXTRA_STORE", standIn.store("s1"));
        DeliveryStoreDetailActivity page = StandIn.open(intent);
        Object given = page.store;
        StandIn.await(() -> page.store != given);
        return page;
    }

    @Test
    public void favouriteToggledTwice() throws Exception {
        DeliveryStoreDetailActivity page = open();
        page.addFavoriteListener.onMenuItemClick(page.favoriteMenuItem);
        assertEquals("已加入收藏", StandIn.toast());
        assertEquals(1, favourites().size());
        org.robolectric.shadows.ShadowToast.reset();
        page.removeFavoriteListener.onMenuItemClick(page.favoriteMenuItem);
        assertEquals("已取消收藏", StandIn.toast());
        assertEquals(0, favourites().size());
    }

    @Test
    public void pushSwitchOffIsSaved() throws Exception {
        DeliveryStoreDetailActivity page = open();
        StandIn.await(page.pushSwitch::isChecked);
        page.pushSwitch.setChecked(false);
        JsonObject s1 = standIn.server.data.getAsJsonArray("toBuyStores").get(0).getAsJsonObject();
        StandIn.await(() -> s1.has("disallowedPushUsers") && s1.getAsJsonArray("disallowedPushUsers").size() == 1);
        assertEquals("u1resident", s1.getAsJsonArray("disallowedPushUsers").get(0).getAsString());
    }
}
