package app.velnezo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import app.analytics.OrderNoteHistory;
import app.ui.dialog.EmailDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import app.delivery.paymethod.PayMethodView;
import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.main.AddressSearchTest;
import com.norladex.comCommunity.main.DeliveryHomeTest;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.activities.aldebexCardWebActivity.CreateOrderLoadHtmlActivity;
import com.norladex.comCommunity.dialog.OrderNoteDialog;
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity;
import com.norladex.comCommunity.model.user.LoginUser;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.delivery.storeorder.StoreMenuTest;
import app.store.ui.productdetail.ProductDetailActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.dialog.TimeIntervalPickerDialog;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.activities.VelneZo.CheckingPiOrderActivity;
import com.norladex.comCommunity.activities.VelneZo.SubPages.DeliveryVelnezoActivity;
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;
import com.norladex.comCommunity.start.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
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

    private final java.util.TimeZone hostZone = java.util.TimeZone.getDefault();

    /**
     * The time picker offers today's times only, and st1 is open all day in the host's zone: the test
     * runs in a zone where it is midday now, so times are left today at any hour of the host's day.
     */
    @org.junit.Before
    public void middayZone() {
        int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - hour)));
    }

    @org.junit.After
    public void hostZone() {
        java.util.TimeZone.setDefault(hostZone);
    }

    DeliveryVelnezoActivity open(String... products) throws Exception {
        return checkout(StoreMenuTest.openMenu(standIn, NormalDeliveryStoreMenuActivity.class), products);
    }

    /** Products of the menu in the cart (options picked as named), its checkout opened from the menu's cart button, a time picked. */
    static DeliveryVelnezoActivity checkout(NormalDeliveryStoreMenuActivity menu, String... products) throws Exception {
        for (String name : products) {
            ProductDetailActivity product = StoreMenuTest.openProduct(menu, name.split("/")[0]);
            if (name.contains("/")) StoreMenuTest.pick(product, name.split("/")[1]);
            StoreMenuTest.addToCart(menu, product);
        }
        menu.okLayout.performClick();
        DeliveryVelnezoActivity page = StandIn.follow();
        assertTrue(StandIn.await(() -> page.feeDetail != null && page.store != null));
        page.timeView.performClick();
        TimeIntervalPickerDialog picker = shown(page, TimeIntervalPickerDialog.class);
        picker.okTextView.performClick();
        assertTrue(page.confirmEnabled);
        return page;
    }

    /** The dialog fragment of that type once it has its views. */
    static <T extends androidx.fragment.app.DialogFragment> T shown(DeliveryVelnezoActivity page, Class<T> type) {
        Object[] found = new Object[1];
        assertTrue(StandIn.await(() -> (found[0] = page.getSupportFragmentManager().findFragmentByTag(type.getName())) != null
                && ((T) found[0]).getView() != null));
        return type.cast(found[0]);
    }

    /** The pay-method row tapped, then in the list it opens (past the day's gift page) the first row of that kind, whose choice goes back to the checkout. */
    public static PayMethodListActivity pickPayMethod(ReceiverPrefs page, Class<? extends PayMethod> kind) throws Exception {
        page.payMethodRow.performClick();
        PayMethodListActivity list = StandIn.open(next(PayMethodListActivity.class));
        assertTrue(StandIn.await(() -> row(list, kind) != null));
        assertTrue(row(list, kind).isEnabled());
        row(list, kind).performClick();
        page.onActivityResult(86, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    /** The next screen of that class the app starts, past others (the day's gift page the main screen opens). */
    static Intent next(Class<?> screen) {
        Intent next;
        do next = StandIn.nextStarted(); while (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    public static PayMethodView row(PayMethodListActivity list, Class<? extends PayMethod> kind) {
        for (int i = 0; i < list.payMethodRadioGroup.getChildCount(); i++) {
            PayMethodView row = (PayMethodView) list.payMethodRadioGroup.getChildAt(i);
            if (kind.isInstance(row.getPayMethod())) return row;
        }
        return null;
    }

    /** The pay method picked in its list, then confirm tapped. */
    static void pay(DeliveryVelnezoActivity page, Class<? extends PayMethod> kind) throws Exception {
        pickPayMethod(page, kind);
        ShadowDialog.reset();
        page.confirmButton.performClick();
    }

    /** The receiver's phone confirmed (remembered), then the order. */
    static void confirm() {
        AlertDialog phone = (AlertDialog) ShadowDialog.getLatestDialog();
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != phone));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    /** The receiver row tapped; in the receiver list a receiver added through its form, then its row tapped and the pick handed back. */
    static void pickNewReceiver(DeliveryVelnezoActivity page, String name, String phone) throws Exception {
        page.receiverRow.performClick();
        CommonReceiverListActivity receivers = StandIn.follow();
        receivers.receiverAdapter.footerView.performClick();
        androidx.appcompat.app.AlertDialog form = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(phone);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> StoreMenuTest.withText(receivers.receiverRecyclerView, name) != null));
        ((View) StoreMenuTest.withText(receivers.receiverRecyclerView, name).getParent()).performClick();
        page.onActivityResult(20, shadowOf(receivers).getResultCode(), shadowOf(receivers).getResultIntent());
    }

    JsonObject lastOrder() {
        JsonArray orders = standIn.server.data.getAsJsonArray("toBuyOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * From the app's start: an address chosen, 信義便當 opened from the delivery home, two rice boxes with a note
     * and a coupon, cash picked in its list, another receiver added and picked in the receiver list: the order
     * is placed and its detail opens.
     */
    @Test
    public void cashOrderFromTheDeliveryHomeOpensItsDetail() throws Exception {
        MainActivity main = AddressSearchTest.signedIn();
        Intent address = AddressSearchTest.choose(AddressSearchTest.searchFrom(main), "信義路五段7號3樓");
        shadowOf(main).receiveResult(new Intent(main, SearchExactAddressActivity.class), Activity.RESULT_OK, address);
        MainDeliveryFragment home = DeliveryHomeTest.home(main);
        assertTrue(StandIn.await(() -> home.adapter.stores.stream().anyMatch(store -> store.name.equals("信義便當"))));
        DeliveryVelnezoActivity page = checkout(StandIn.open(DeliveryHomeTest.tapStore(home, "信義便當")), "雞腿便當", "排骨便當");
        pickNewReceiver(page, "王小明", "0922333444");
        assertEquals("王小明\n0922333444", page.receiverRow.valueTextView.getText().toString());
        page.noteButton.performClick();
        OrderNoteDialog note = shown(page, OrderNoteDialog.class);
        note.noteEditText.setText("不要香菜");
        note.confirmButton.performClick();
        page.couponRow.performClick();
        assertEquals(UserCouponActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        page.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("code", "FREESHIP"));
        pay(page, PayMethod.Cash.class);
        confirm();
        NorladexDeliveryOrderDetailActivity detail = StandIn.open(next(NorladexDeliveryOrderDetailActivity.class));
        JsonObject order = lastOrder();
        assertTrue(StandIn.await(() -> detail.orderStatusInfo != null));
        assertEquals(order.get("objectId").getAsString(), detail.order.objectId);
        assertEquals("信義便當", detail.storeNameTextView.getText().toString());
        assertEquals(2, detail.orderProductContainer.getChildCount());
        assertEquals("established", order.get("status").getAsString());
        assertEquals("cash", order.getAsJsonObject("pay").get("method").getAsString());
        assertEquals("王小明", order.getAsJsonObject("receiver").get("name").getAsString());
        assertEquals("不要香菜", order.get("description").getAsString());
        assertEquals("FREESHIP", order.get("couponCode").getAsString());
        assertEquals(220 + 45 - 40, order.get("amountPayable").getAsInt()); // st1's fee in reg1, FREESHIP's 40 off
        assertEquals("不要香菜", OrderNoteHistory.getInstance(page).noteHistory.get(0).content);
    }

    /** A cash order reaching st1's 滿300折30: its detail charges the menu's fee, shows the discount as -NT$30 and the 總計 still owed. */
    @Test
    public void cashOrderDetailShowsTheMenusFeeItsDiscountAndTotal() throws Exception {
        NormalDeliveryStoreMenuActivity menu = StoreMenuTest.openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        DeliveryVelnezoActivity page = checkout(menu, "雞腿便當", "雞腿便當", "排骨便當");
        pay(page, PayMethod.Cash.class);
        confirm();
        NorladexDeliveryOrderDetailActivity detail = StandIn.open(next(NorladexDeliveryOrderDetailActivity.class));
        assertTrue(StandIn.await(() -> detail.orderStatusInfo != null));
        assertEquals("NT$45", app.community.storage.ToBuyApi.formatPrice(menu.shipmentFee));
        assertEquals("NT$45", detail.shipPriceTextView.getText().toString());
        assertEquals("-NT$30", ((com.norladex.comCommunity.view.DeliveryTextRow) detail.storeDiscountContainer.getChildAt(0)).detailTextView.getText().toString());
        assertEquals(View.VISIBLE, detail.finalPriceTitleRow.getVisibility());
        assertEquals("NT$345", detail.finalPriceTextView.getText().toString());
    }

    /** The checkout offers the times its menu announced: the last one ends past the store's closing by the expected gap and the served closing tolerance. */
    @Test
    public void checkoutOffersTheTimesTheMenuAnnounced() throws Exception {
        NormalDeliveryStoreMenuActivity menu = StoreMenuTest.openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        assertTrue(StandIn.await(() -> menu.alertText.getText().toString().contains(" - ")));
        String announced = menu.alertText.getText().toString();
        DeliveryVelnezoActivity page = checkout(menu, "雞腿便當");
        assertTrue(StandIn.await(() -> page.closingToleranceMinutes == 15));
        page.timeView.performClick();
        java.util.List<com.norladex.comCommunity.model.delivery.ServiceTime> offered = shown(page, TimeIntervalPickerDialog.class).serviceTimes;
        assertEquals(announced.substring(announced.lastIndexOf(" - ") + 3), app.update.DateUtils.timeFormat.format(offered.get(offered.size() - 1).time.get(1)));
    }

    /** WELCOME50 is for two other stores only. */
    @Test
    public void couponOutsideItsStoresIsRefused() throws Exception {
        DeliveryVelnezoActivity page = open("雞腿便當", "雞腿便當");
        page.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("code", "WELCOME50"));
        int orders = standIn.server.data.getAsJsonArray("toBuyOrders").size();
        pay(page, PayMethod.Cash.class);
        confirm();
        assertTrue(StandIn.await(() -> "此優惠券不適用於此店家".equals(StandIn.dialogMessage())));
        assertEquals(orders, standIn.server.data.getAsJsonArray("toBuyOrders").size());
    }

    /** The checkout's coupon list marks it as not usable there, and its details name the store condition. */
    @Test
    public void couponOfOtherStoresIsMarkedNotUsableInTheList() throws Exception {
        DeliveryVelnezoActivity page = open("雞腿便當", "雞腿便當");
        page.couponRow.performClick();
        UserCouponActivity list = StandIn.follow();
        app.coupon.ui.CouponListAdapter coupons = (app.coupon.ui.CouponListAdapter) list.recyclerView.getAdapter();
        assertTrue(StandIn.await(() -> coupons.coupons.stream().anyMatch(c -> c.code.equals("WELCOME50"))));
        int row = coupons.coupons.indexOf(coupons.coupons.stream().filter(c -> c.code.equals("WELCOME50")).findFirst().get());
        list.recyclerView.scrollToPosition(row);
        StandIn.await(() -> list.recyclerView.findViewHolderForAdapterPosition(row) != null);
        app.coupon.ui.CouponViewHolder ticket = (app.coupon.ui.CouponViewHolder) list.recyclerView.findViewHolderForAdapterPosition(row);
        assertEquals("WELCOME50 此優惠券不符合使用條件", ticket.couponCodeView.getText().toString());
        ticket.useButton.performClick();
        app.ui.dialog.CouponDetailDialog details = (app.ui.dialog.CouponDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("限指定店家使用", ((com.norladex.comCommunity.view.CouponInfoRow) details.couponContainer.getChildAt(0)).descTextView.getText().toString());
    }

    @Test
    public void couponBelowItsMinimumIsRefused() throws Exception {
        DeliveryVelnezoActivity page = open("雞腿便當");
        page.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("code", "WELCOME50"));
        pay(page, PayMethod.Cash.class);
        confirm();
        assertTrue(StandIn.await(() -> "消費滿 NT$200 才能使用此優惠券".equals(StandIn.dialogMessage())));
    }

    /** A picked coupon is taken off again through the coupon list's menu. */
    @Test
    public void pickedCouponIsTakenOffInTheList() throws Exception {
        DeliveryVelnezoActivity page = open("雞腿便當");
        page.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("code", "WELCOME50"));
        page.couponRow.performClick();
        UserCouponActivity list = StandIn.follow();
        android.view.Menu menu = list.toolbarState.toolbar.getMenu();
        assertTrue(StandIn.await(() -> menu.findItem(R.id.action_item_clear_coupon) != null));
        menu.performIdentifierAction(R.id.action_item_clear_coupon, 0);
        page.onActivityResult(23, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("", page.couponCode);
    }

    @Test
    public void cartBelowTheMinimumIsRefusedByTheFeeCheck() throws Exception {
        NormalDeliveryStoreMenuActivity menu = StoreMenuTest.openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        ProductDetailActivity tea = StoreMenuTest.openProduct(menu, "古早味紅茶");
        StoreMenuTest.pick(tea, "半糖");
        StoreMenuTest.addToCart(menu, tea);
        menu.okLayout.performClick();
        StandIn.follow();
        assertEquals("未達外送最低消費金額 NT$100（目前 NT$40）", StandIn.dialogMessage());
    }

    /** A card payment asks for the missing email first, then the order waits for its card page. */
    DeliveryVelnezoActivity page;

    CreateOrderLoadHtmlActivity cardCheckout() throws Exception {
        page = open("雞腿便當");
        pickPayMethod(page, PayMethod.BoundCard.class);
        LoginUser.instance.me.email = "";  // after the list, which reloads the user
        ShadowDialog.reset();
        page.confirmButton.performClick();
        EmailDialog email = (EmailDialog) ShadowDialog.getLatestDialog();
        email.emailEditText.setText("mei@example.com");
        email.okButton.performClick();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        confirm();
        CreateOrderLoadHtmlActivity web = StandIn.follow();
        assertEquals("waitingPay", lastOrder().get("status").getAsString());
        return web;
    }

    /** What the card page's script does on its pay button: settles the order, hands the answer to the bridge. */
    void payOnPage(CreateOrderLoadHtmlActivity web, String cardNo) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(standIn.server.baseUrl() + "payments/"
                + lastOrder().get("objectId").getAsString()).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"cardNo\":\"" + cardNo + "\"}").getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        // the page's script calls the bridge on the web view's own thread
        Thread bridge = new Thread(() -> {
            try {
                ((CreateOrderLoadHtmlActivity.CreateOrderJsInterface) web.callbackBridge).onResult(answer.getJSONObject("result").toString());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        bridge.join();
    }

    @Test
    public void cardPaidOnThePageOpensTheOrderDetail() throws Exception {
        CreateOrderLoadHtmlActivity web = cardCheckout();
        payOnPage(web, "4111111111111111");
        assertTrue(StandIn.await(web::isFinishing));
        page.onActivityResult(12, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals(NorladexDeliveryOrderDetailActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        assertEquals("established", lastOrder().get("status").getAsString());
    }

    @Test
    public void declinedCardShowsThePagesFailure() throws Exception {
        payOnPage(cardCheckout(), "4111111111110002");
        assertTrue(StandIn.await(() -> "信用卡授權失敗，請改用其他卡片".equals(StandIn.dialogMessage())));
    }

    @Test
    public void backWhileWaitingToPayCancelsTheOrder() throws Exception {
        CreateOrderLoadHtmlActivity web = cardCheckout();
        web.onBackPressed();
        assertTrue(StandIn.await(web::isFinishing));
        assertEquals("cancelled", lastOrder().get("status").getAsString());
    }

    /** Another address picked on the address screen: its region is looked up and the form shows it. */
    @Test
    public void addressPickedOnTheSearchScreenIsShown() throws Exception {
        DeliveryVelnezoActivity page = open("雞腿便當");
        page.locationHolder.addressView.performClick();
        assertEquals(SearchExactAddressActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        page.onActivityResult(22, Activity.RESULT_OK, new Intent().putExtra("RESULT_GET_ADDRESS", StandIn.daAn()));
        assertTrue(StandIn.await(() -> page.locationHolder.addressView.getText().toString().contains("信義路三段98號")));
        assertEquals("lm1", page.landmarkId);
    }

    /** Pi wallet checkout: its waiting screen opens the wallet's link (an app registered here as installed). */
    CheckingPiOrderActivity piWalletCheckout() throws Exception {
        DeliveryVelnezoActivity page = open("雞腿便當");
        pay(page, PayMethod.PiWallet.class);
        confirm();
        Intent waiting = StandIn.nextStarted();
        assertEquals(CheckingPiOrderActivity.class.getName(), waiting.getComponent().getClassName());
        String id = lastOrder().get("objectId").getAsString();
        Intent wallet = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("pi://order/" + id));
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "pi.wallet";
        app.activityInfo.name = "pi.wallet.PayActivity";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(wallet, app);
        CheckingPiOrderActivity checking = StandIn.open(waiting);
        assertEquals(wallet.getData(), StandIn.nextStarted().getData());
        assertEquals("waitingPay", lastOrder().get("status").getAsString());
        return checking;
    }

    /** Paid in the wallet (marked here: nothing pays on the stand-in), back in the app the poll opens the order on the main screen. */
    @Test
    public void piWalletPaidOrderOpensOnTheMainScreen() throws Exception {
        CheckingPiOrderActivity checking = piWalletCheckout();
        lastOrder().addProperty("status", "established");
        StandIn.controller(checking).pause().resume();
        Intent main = StandIn.nextStarted();
        if (main.getComponent().getClassName().endsWith(".WebviewActivity")) main = StandIn.nextStarted();
        assertTrue(main.getComponent().getClassName().endsWith(".MainActivity"));
        assertEquals(9, main.getIntExtra("PUSH_ACTION", 0));
        assertTrue(main.getStringExtra("PUSH_DATA").contains(lastOrder().get("objectId").getAsString()));
        assertTrue(checking.isFinishing());
    }

    /** Back from the wallet unpaid: the poll keeps waiting; another pay method cancels the order. */
    @Test
    public void unpaidPiWalletOrderWaitsUntilCancelled() throws Exception {
        CheckingPiOrderActivity checking = piWalletCheckout();
        StandIn.controller(checking).pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StandIn.await(() -> checking.handler2.hasCallbacks(checking.pollRunnable)));
        assertEquals(null, shadowOf(checking.getApplication()).getNextStartedActivity());
        assertTrue(checking.progressDialog2.isShowing());
        checking.progressDialog2.cancelButton.performClick();
        assertTrue(StandIn.await(checking::isFinishing));
        assertEquals("cancelled", lastOrder().get("status").getAsString());
    }
}
