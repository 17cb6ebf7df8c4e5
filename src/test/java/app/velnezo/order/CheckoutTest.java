package app.velnezo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norladex.comCommunity.activities.aldebexCardWebActivity.CreateOrderLoadHtmlActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.delivery.storeorder.StoreMenuTest;
import app.store.ui.productdetail.ProductDetailActivity;
import app.update.Prefs;
import com.norladex.comCommunity.R;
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

/** Checkout of a cart from the store's menu: receiver, time, coupon, pay method, the order sent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
public class CheckoutTest {
    @Rule public StandIn standIn = new StandIn();

    /** A chicken rice box in the cart, checked out from the menu's button, paid as picked. */
    DeliveryVelnezoActivity checkout(PayMethod pay, String coupon) throws Exception {
        NormalDeliveryStoreMenuActivity menu = StoreMenuTest.openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        ProductDetailActivity rice = StoreMenuTest.openProduct(menu, "雞腿便當");
        StoreMenuTest.addToCart(menu, rice);
        menu.okLayout.performClick();
        DeliveryVelnezoActivity page = StandIn.follow();
        assertTrue(StandIn.await(() -> page.confirmEnabled));
        page.onActivityResult(86, Activity.RESULT_OK, new Intent().putExtra("payMethod", pay));
        if (coupon != null) page.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("code", coupon));
        Prefs.putString(page, "PREF_LAST_CHECKED_RECEIVER_PHONE", page.receiver.receiverPhone);
        ShadowDialog.reset();
        page.confirmButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okButton).performClick();
        return page;
    }

    @Test
    public void cashOrderIsCreatedAndOpensItsDetail() throws Exception {
        checkout(new PayMethod.Cash(), null);
        Intent detail = StandIn.nextStarted();
        assertTrue(detail.getComponent().getClassName().endsWith("OrderDetailActivity"));
        assertEquals("established", lastOrder().get("status").getAsString());
    }

    @Test
    public void couponBelowItsMinimumIsRefused() throws Exception {
        checkout(new PayMethod.Cash(), "WELCOME50");
        assertEquals("消費滿 NT$200 才能使用此優惠券", StandIn.dialogMessage());
    }

    static final PayMethod CARD = new PayMethod.Card("card", "card", R.string.not_bound_card, R.string.pay_method_not_bound_card_sub_title, 0);

    JsonObject lastOrder() {
        JsonArray orders = standIn.server.data.getAsJsonArray("toBuyOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** What the card page's script does on its pay button: settles the order, hands it to the bridge. */
    void payOnPage(CreateOrderLoadHtmlActivity web, String cardNo) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(standIn.server.baseUrl() + "payments/"
                + lastOrder().get("objectId").getAsString()).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"cardNo\":\"" + cardNo + "\"}").getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        ((CreateOrderLoadHtmlActivity.CreateOrderJsInterface) web.callbackBridge).onResult(answer.getJSONObject("result").toString());
    }

    @Test
    public void cardPaidOnThePageOpensTheOrderDetail() throws Exception {
        DeliveryVelnezoActivity page = checkout(CARD, null);
        CreateOrderLoadHtmlActivity web = StandIn.follow();
        payOnPage(web, "4111111111111111");
        page.onActivityResult(12, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(StandIn.nextStarted().getComponent().getClassName().endsWith("OrderDetailActivity"));
        assertEquals("established", lastOrder().get("status").getAsString());
    }

    @Test
    public void declinedCardShowsThePagesFailure() throws Exception {
        checkout(CARD, null);
        CreateOrderLoadHtmlActivity web = StandIn.follow();
        payOnPage(web, "4111111111110002");
        assertEquals("信用卡授權失敗，請改用其他卡片", StandIn.dialogMessage());
    }

    @Test
    public void backWhileWaitingToPayCancelsTheOrder() throws Exception {
        checkout(CARD, null);
        CreateOrderLoadHtmlActivity web = StandIn.follow();
        web.onBackPressed();
        assertTrue(StandIn.await(web::isFinishing));
        assertEquals("cancelled", lastOrder().get("status").getAsString());
    }
}
