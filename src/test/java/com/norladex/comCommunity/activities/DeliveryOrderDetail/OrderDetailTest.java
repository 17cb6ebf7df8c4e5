/*
 * Tests the delivery order detail screen and also provides the navigation helpers the other order
 * and group-buy tests reuse. The tests cover the listed items and urging, the price rows, the
 * contact-menu actions, a cancel that is accepted and one that is refused, and reordering into a
 * store's cart. detail() reaches the screen the way a user would: MainScreenTest.signedIn, then
 * row() opens the records tab and scrolls to the order, then the activity that row starts is
 * followed until its order data has loaded. order() hands back the server's own JSON element for
 * an order, so a test can both read results from it and change it under an open screen.
 * latestMessage() reads the message text of whichever dialog is latest.
 */
package com.norladex.comCommunity.activities.DeliveryOrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.start.StandIn;

import com.google.gson.JsonObject;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.community.storage.LocationHistory;
import app.delivery.adapter.DeliveryOrderAdapter;
import app.notification.NotificationData;
import com.norladex.comCommunity.fragment.MainStoreFragment;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import org.robolectric.shadows.ShadowAlertDialog;
import app.delivery.order.DeliveryOrderDetailActivity;
import app.fragment.recordlist.OrderListView;
import app.tab.TabItemView;
import app.ui.dialog.UrgeSuccessDialog;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.main.MainScreenTest;
import com.norladex.comCommunity.dialog.NoteToCourierDialog;
import app.update.Prefs;
import app.community.storage.OrderProductCache;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;

/** The order detail screen, opened from the records tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderDetailTest {
    /**
     * A new rule, with fresh server data, is created for each test.
     */
    @Rule public StandIn standIn = new StandIn();

    /** Signs chen.mei in, starts the app and opens the order as the records tab does. */
    public static <T extends android.app.Activity> T signedInOpen(Intent intent) throws Exception {
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        // The user JSON is written to the LoginUser preference before launch, so the app starts
        // already signed in.
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        StandIn.launch();
        // The intent the launch started is taken before the caller's intent is opened.
        StandIn.nextStarted();
        // Setting the app's own package limits which components the intent can resolve to.
        return StandIn.open(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Signs in, opens the records tab (the main screen's third) and returns the order's row once listed. */
    public static DeliveryOrderAdapter.OrderViewHolder row(MainActivity main, String orderId) {
        ((TabItemView) main.tabBar.tabContainer.getChildAt(2)).rootContainer.performClick();
        // The fragment must be both current and resumed before its tabs and their callbacks are
        // read.
        StandIn.await(() -> main.currentFragment instanceof MainRecordListFragment && main.currentFragment.isResumed());
        // The first tab of the records screen is the order list, and its callback is the
        // OrderListView that holds the loaded orders.
        OrderListView list = (OrderListView) ((MainRecordListFragment) main.currentFragment).tabs.get(0).callback;
        // A one-element array lets the lambda store the found index, because a lambda can only
        // capture locals that are effectively final.
        int[] at = {-1};
        StandIn.await(() -> {
            // Each poll scans the whole list, and the last matching entry wins. Scrolling to the
            // found index makes the RecyclerView bind a holder there; for example, an order at
            // index 7 that is off screen gets scrolled to, and a later poll finds its holder.
            for (int i = 0; i < list.orders.size(); i++) if (list.orders.get(i).objectId.equals(orderId)) list.recyclerView.scrollToPosition(at[0] = i);
            // The poll succeeds only once the order has been found and a holder is bound at its
            // position.
            return at[0] >= 0 && list.recyclerView.findViewHolderForAdapterPosition(at[0]) != null;
        });
        return (DeliveryOrderAdapter.OrderViewHolder) list.recyclerView.findViewHolderForAdapterPosition(at[0]);
    }

    /** Taps the order in the records tab and opens the detail screen it starts, once the order shows. */
    public static <T extends DeliveryOrderDetailActivity> T detail(String orderId) throws Exception {
        row(MainScreenTest.signedIn(), orderId).rootView.performClick();
        // T is inferred from the caller's variable, for example PurchaseOrderDetailActivity for
        // the errand order, and follow() returns the activity that the tap started.
        T detail = StandIn.follow();
        // A non-null orderStatusInfo marks that the screen has received the order's data; before
        // that, its views may still be empty.
        StandIn.await(() -> detail.orderStatusInfo != null);
        return detail;
    }

    /**
     * This is a linear scan of toBuyOrders that returns the server's own element, so addProperty
     * on the result changes what the server answers next. It returns null when no id matches.
     */
    static JsonObject order(StandIn standIn, String id) {
        for (com.google.gson.JsonElement e : standIn.server.data.getAsJsonArray("toBuyOrders")) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void confirm() {
        // okButton is the confirm button of the latest dialog, used after a cancel tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    static String latestMessage() {
        android.widget.TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
        // The result is null when the latest dialog has no message view.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void lateOrderShowsItemsAndUrges() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = detail("ordw9await");
        assertEquals("信義便當", detail.storeNameTextView.getText().toString());
        assertEquals(1, detail.orderProductContainer.getChildCount());
        // Spaces are removed so the check still passes if the price is formatted with a space
        // between the currency and the amount.
        assertEquals("NT$220", detail.productPriceTextView.getText().toString().replace(" ", ""));
        assertEquals(View.VISIBLE, detail.urgeCourierButton.getVisibility());
        detail.urgeCourierButton.performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof UrgeSuccessDialog));
        // Urging the courier writes an urgedAt field on the server's order record.
        assertTrue(order(standIn, "ordw9await").has("urgedAt"));
    }

    /** A cash delivery order: no errand price rows, each total within its titled row (nothing paid beforehand: that row hidden with its value; the goods subtotal hidden with its title until 查看明細), the time in the display form. */
    @Test
    public void deliveryOrderShowsEachTotalWithItsTitle() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = detail("ordw9soon");
        assertEquals(View.GONE, detail.purchasePriceContainer.getVisibility());
        assertEquals(View.GONE, detail.alreadyPayTitleRow.getVisibility());
        assertEquals(false, detail.alreadyPayTextView.isShown());
        // The title row and its value must be shown or hidden together, whichever state the screen
        // chooses.
        assertEquals(detail.finalPriceTitleRow.isShown(), detail.finalPriceTextView.isShown());
        assertEquals("總計", detail.finalPriceTitleRow.titleTextView.getText().toString());
        assertEquals(false, detail.productPriceTextView.isShown());
        // The expected form is a four-digit year, month and day separated by slashes, then hours
        // and minutes.
        assertTrue(detail.expectedTimeTopTextView.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void noteToCourierFromContactMenu() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = detail("ordw9await");
        // This is the contact menu; the index of the item chosen in the list that follows decides
        // the action.
        org.robolectric.Shadows.shadowOf(detail).clickMenuItem(R.id.callCustomerService);
        // Item 2 opens the note-to-courier dialog, while item 0 dials the service number, as the
        // test below shows.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The dialog fragment is found by its class-name tag, and its lookup is polled because the
        // fragment is added later.
        StandIn.await(() -> detail.getSupportFragmentManager().findFragmentByTag(NoteToCourierDialog.class.getName()) != null);
        NoteToCourierDialog note = (NoteToCourierDialog) detail.getSupportFragmentManager().findFragmentByTag(NoteToCourierDialog.class.getName());
        note.noteEditText.setText("放在門口");
        note.confirmButton.performClick();
        // contains is used because the note is checked as part of the description, not as its
        // whole text.
        assertTrue(StandIn.await(() -> order(standIn, "ordw9await").get("description").getAsString().contains("放在門口")));
    }

    @Test
    public void contactMenuDialsRegionService() throws Exception {
        // The permission is granted before the screen opens, because the dial item is expected to
        // start ACTION_CALL.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        NorladexDeliveryOrderDetailActivity detail = detail("ordw9await");
        org.robolectric.Shadows.shadowOf(detail).clickMenuItem(R.id.callCustomerService);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent call = StandIn.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0227001234", call.getDataString());
    }

    @Test
    public void cancelsAwaitingOrder() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = detail("ordw9soon");
        // ordw9soon is not yet past its expected time, so the urge button is hidden for it.
        assertEquals(View.GONE, detail.urgeCourierButton.getVisibility()); // not yet past the expected time
        detail.cancelButton.performClick();
        confirm();
        // The result is read from the latest dialog's message text.
        assertTrue(StandIn.await(() -> "取消訂單:成功".equals(latestMessage())));
        // Cancelling an order that is still awaiting moves it to refunding, not to cancelled.
        assertEquals("refunding", order(standIn, "ordw9soon").get("status").getAsString());
        // After a successful cancel the screen hides its cancel button.
        assertEquals(View.GONE, detail.cancelButton.getVisibility());
    }

    @Test
    public void cancelRefusedOnceStoreTookOrderAndPushRefreshes() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = detail("ordw9soon");
        // The server record is changed after the screen has loaded, so the screen still offers
        // cancel while the server now refuses it.
        order(standIn, "ordw9soon").addProperty("status", "handling");
        detail.cancelButton.performClick();
        confirm();
        assertTrue(StandIn.await(() -> "取消訂單:失敗".equals(latestMessage())));
        assertEquals("handling", order(standIn, "ordw9soon").get("status").getAsString());
        // This broadcast action makes the screen reload the order, after which the handling status
        // hides the cancel button.
        detail.broadcastManager.sendBroadcast(new Intent("UPDATE_TOBUYORDER"));
        assertTrue(StandIn.await(() -> detail.cancelButton.getVisibility() == View.GONE));
    }

    @Test
    public void reorderTakesTheOrderedItemsToTheStoresCart() throws Exception {
        // The location is set before the main screen starts.
        LocationHistory.getInstance().currentLocation = StandIn.daAn();
        MainActivity main = MainScreenTest.signedIn();
        // the cart already holds another store's item: carts are kept per store, so it stays beside the reorder
        OrderProductCache.getInstance().addProduct("s3", new com.norladex.comCommunity.model.delivery.DeliveryOrderProduct(new JSONObject("{\"name\":\"起司蛋餅\",\"count\":1}")));
        row(main, "ordw9shipped").reorderButton.performClick();
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Item 1 of the reorder choices adds the ordered items to the cart.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // add the items to the cart
        assertTrue(StandIn.await(() -> main.currentFragment instanceof MainStoreFragment));
        Intent menu; // the delivery page opens the store's menu with the push (after the daily gift page)
        // Started intents are skipped until the store menu's intent appears; the loop also stops
        // if nothing is left.
        do menu = StandIn.nextStarted(); while (menu != null && !menu.getComponent().getClassName().equals(NormalDeliveryStoreMenuActivity.class.getName()));
        NotificationData push = menu.getParcelableExtra("PUSH_DATA");
        // The push extra's page is shoppingCart, which makes the menu open with the cart.
        assertEquals(NotificationDataEnums.Page.shoppingCart, push.page);
        assertEquals("st1", menu.getStringExtra("EXTRA_PRODUCT_ID"));
        StandIn.open(menu);
        // The cart is keyed by store id: st1 should hold the reordered line with count 2, while s3
        // keeps the item added beforehand.
        assertTrue(StandIn.await(() -> OrderProductCache.getInstance().getProducts("st1").size() == 1));
        assertEquals("排骨便當", OrderProductCache.getInstance().getProducts("st1").get(0).name);
        assertEquals(2, OrderProductCache.getInstance().getProducts("st1").get(0).count);
        assertEquals("起司蛋餅", OrderProductCache.getInstance().getProducts("s3").get(0).name);
    }
}
