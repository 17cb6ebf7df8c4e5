package app.velnezo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.delivery.storeorder.StoreMenuTest;
import app.store.ui.productdetail.ProductDetailActivity;
import app.update.Prefs;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.dialog.TimeIntervalPickerDialog;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.activities.VelneZo.SubPages.DeliveryVelnezoActivity;
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Checkout of a cart from the store's menu: receiver, time, note, coupon, pay method, fee check, the order sent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
public class CheckoutTest {
    @Rule public StandIn standIn = new StandIn();

    /** A chicken rice box in the cart, its checkout opened from the menu's cart button. */
    DeliveryVelnezoActivity open() throws Exception {
        NormalDeliveryStoreMenuActivity menu = StoreMenuTest.openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        ProductDetailActivity rice = StoreMenuTest.openProduct(menu, "雞腿便當");
        StoreMenuTest.addToCart(menu, rice);
        menu.okLayout.performClick();
        DeliveryVelnezoActivity page = StandIn.follow();
        assertTrue(StandIn.await(() -> page.feeDetail != null));
        page.timeView.performClick();
        TimeIntervalPickerDialog[] picker = new TimeIntervalPickerDialog[1];
        assertTrue(StandIn.await(() -> (picker[0] = (TimeIntervalPickerDialog) page.getSupportFragmentManager()
                .findFragmentByTag(TimeIntervalPickerDialog.class.getName())) != null && picker[0].okTextView != null));
        picker[0].okTextView.performClick();
        assertTrue(page.confirmEnabled);
        return page;
    }

    /** Pays as picked and confirms the receiver's phone and the order. */
    void confirm(DeliveryVelnezoActivity page, PayMethod pay) {
        standIn.server.log = true;
        page.onActivityResult(86, Activity.RESULT_OK, new Intent().putExtra("payMethod", pay));
        Prefs.putString(page, "PREF_LAST_CHECKED_RECEIVER_PHONE", page.receiver.receiverPhone);
        ShadowDialog.reset();
        page.confirmButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okButton).performClick();
    }

    JsonObject lastOrder() {
        JsonArray orders = standIn.server.data.getAsJsonArray("toBuyOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void cashOrderIsCreatedAndOpensItsDetail() throws Exception {
        int before = standIn.server.data.getAsJsonArray("toBuyOrders").size();
        confirm(open(), new PayMethod.Cash());
        Intent detail = StandIn.nextStarted();
        assertTrue(detail.getComponent().getClassName().endsWith("OrderDetailActivity"));
        assertEquals(before + 1, standIn.server.data.getAsJsonArray("toBuyOrders").size());
        assertEquals("prodRice", lastOrder().getAsJsonArray("details").get(0).getAsJsonObject().get("toBuyStoreProductId").getAsString());
    }
}
