/*
 * Drives the delivery store menu screens under Robolectric against the StandIn rule's server data,
 * checking prices, cart contents, dialogs and the results screens hand back. openMenu stores a
 * signed-in user in Prefs, launches the app, sets the current delivery location and opens the
 * requested menu class with the delivery tab's extras. openProduct, pick and addToCart then walk a
 * product from the menu into the cart by calling the menu's own methods and replaying the detail
 * screen's result into it. The checkout tests reuse these static helpers. pickBranch is shared by
 * the two branch tests and feeds the branch list's result back to the image menu.
 */
package app.delivery.storeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.store.detail.DeliveryStoreMenuActivity;
import app.store.ui.productdetail.ProductDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.OnlyLookStoreMenuActivity;
import com.norladex.comCommunity.dialog.DiscountDialog;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.start.StandIn;


import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.update.Prefs;

/** A store's menu as the delivery tab opens it: categories, products, discounts, cart. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
public class StoreMenuTest {
    /**
     * openMenu takes this rule so the region extra is built from the same server data the tests
     * read.
     */
    @Rule public StandIn standIn = new StandIn();

    /** Signed in from the app's start, then the store's menu opened with the delivery tab's extras. */
    public static <T extends android.app.Activity> T openMenu(StandIn standIn, Class<T> screen) throws Exception {
        // An empty Intent adds no extras, so only the delivery tab's defaults below are sent.
        return openMenu(standIn, screen, new Intent());
    }

    /**
     * The extras of more are merged last through putExtras, so they can add keys such as PUSH_DATA
     * or EXTRA_STORE_LIST, or replace any default set here.
     */
    static <T extends android.app.Activity> T openMenu(StandIn standIn, Class<T> screen, Intent more) throws Exception {
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("username", "chen.mei")
                .put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        // The user goes into Prefs before the launch, so the app starts already signed in.
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        StandIn.launch();
        StandIn.nextStarted();
        // landmarkId lm2 matches EXTRA_LANDMARK_ID below and the StoreCache key pickBranch fills,
        // so all three point at the same place.
        DeliveryLocation home = new DeliveryLocation();
        home.lat = 25.0339;
        home.lng = 121.5645;
        home.addressDetail = "松仁路1號";
        home.landmarkId = "lm2";
        home.city = "臺北市";
        home.area = "信義區";
        // the delivery home keeps the picked address as the current one; checkout reads it there
        app.community.storage.LocationHistory.getInstance().currentLocation = home;
        // The intent targets whichever menu class the caller passes, so the normal, look-only and
        // image menus all open with the same extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
        intent.putExtra("EXTRA_DELIVERY_LOCATION", home);
        intent.putExtra("EXTRA_PRODUCT_ID", "st1");
        intent.putExtra("EXTRA_STORE_NAME", "信義便當");
        intent.putExtra("EXTRA_STORE_IS_OPEN", true);
        intent.putExtra("EXTRA_LANDMARK_ID", "lm2");
        // the region as the server answers it (the delivery home hands on the one it fetched)
        intent.putExtra("EXTRA_REGION", new DeliveryRegion(new JSONObject(server.StandInServer.hostTimesOfDay(standIn.server.data.getAsJsonArray("regions").get(0).toString()))));
        return StandIn.open(intent.putExtras(more));
    }

    /** The view showing exactly this text under root, or null. */
    public static View withText(View root, String text) {
        // The full text must match exactly, and the root is checked before its children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins when a text
            // appears twice.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Callers dereference the result directly, so a text that is not shown fails the test with
        // a NullPointerException.
        return null;
    }

    /** The menu's product of that name, opened as a tap on its row opens it. */
    public static ProductDetailActivity openProduct(DeliveryStoreMenuActivity menu, String name) throws Exception {
        // A one-slot array, because the lambda cannot assign a local; anyMatch stores each product
        // before comparing, so when it stops, found[0] holds the match.
        DeliveryStoreProduct[] found = new DeliveryStoreProduct[1];
        // The menu keeps its products as one list per tag, flattened here; the wait covers the
        // menu still loading them.
        assertTrue(name + " on the menu", StandIn.await(() -> menu.productsByTag.stream().flatMap(java.util.List::stream)
                .anyMatch(product -> (found[0] = product).name.equals(name))));
        // Calls the menu's own opener with the found product instead of tapping a laid-out row.
        menu.openProductDetail(found[0]);
        ProductDetailActivity detail = StandIn.follow();
        // The detail screen loads its options asynchronously; picks and price reads are only
        // meaningful once isLoading is false.
        assertTrue(StandIn.await(() -> !detail.isLoading.get()));
        return detail;
    }

    /** Adds the product as its detail screen returns it to the menu. */
    public static void addToCart(DeliveryStoreMenuActivity menu, ProductDetailActivity detail) {
        // The confirm tap sets the detail screen's result intent.
        detail.confirmButton.performClick();
        // The result is handed to the menu's onActivityResult by hand under request code 58, which
        // is how the product reaches menu.cartProducts here.
        menu.onActivityResult(58, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    /** Taps the option row showing this text. */
    public static void pick(ProductDetailActivity detail, String option) {
        ((View) withText(detail.recyclerView, option).getParent()).performClick();
        // Waits for any reload the pick starts, so the next pick or price read sees the updated
        // screen.
        StandIn.await(() -> false == detail.isLoading.get());
    }

    @Test
    public void teaWithOptionsIsPricedAndCounted() throws Exception {
        NormalDeliveryStoreMenuActivity menu = openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        // The text is compared only once the store's data has arrived, so the wait is needed.
        assertTrue(StandIn.await(() -> menu.likeCountText.getText().toString().equals("60")));  // st1's four-star reviews
        ProductDetailActivity tea = openProduct(menu, "古早味紅茶");
        // Tea opens the extended delivery subclass of the detail screen, not a plain one.
        assertTrue(tea instanceof com.norladex.comCommunity.activities.MenuItem.SubPages.ExtendedDeliveryMenuItemActivity);
        pick(tea, "半糖");
        pick(tea, "珍珠 NT$10");
        // With 半糖 alone the tea costs NT$40 (the checkout test's minimum message shows it); 珍珠
        // adds 10, giving 50.
        assertEquals("NT$50", tea.sumPriceView.getText().toString());
        addToCart(menu, tea);
        assertEquals(1, menu.cartProducts.size());
        // The first customization group holds the sweetness; the item with a count above zero is
        // the one picked.
        assertEquals("半糖", menu.cartProducts.get(0).customizations.get(0).items.stream().filter(i -> i.count > 0).findFirst().get().name);
        // contains rather than equals, so the check does not depend on the currency formatting
        // around the sum.
        assertTrue(menu.moneyText.getText().toString().contains("50"));
    }

    @Test
    public void requiredOptionsMustBeChosenBeforeAdding() throws Exception {
        ProductDetailActivity braise = openProduct(openMenu(standIn, NormalDeliveryStoreMenuActivity.class), "滷味拼盤");
        // The confirm stays disabled after 豆干 alone and enables only once 貢丸 is picked too, so
        // both choices are required.
        assertFalse(braise.confirmButton.isEnabled());
        pick(braise, "豆干");
        assertFalse(braise.confirmButton.isEnabled());
        pick(braise, "貢丸 NT$10");
        assertTrue(braise.confirmButton.isEnabled());
        // NT$70 includes the NT$10 that 貢丸 adds.
        assertEquals("NT$70", braise.sumPriceView.getText().toString());
    }

    /** The discounts bar opens the store's discounts; the cart button counts and totals the cart. */
    @Test
    public void discountsDialogAndCartTotal() throws Exception {
        NormalDeliveryStoreMenuActivity menu = openMenu(standIn, NormalDeliveryStoreMenuActivity.class);
        addToCart(menu, openProduct(menu, "雞腿便當"));
        addToCart(menu, openProduct(menu, "雞腿便當"));
        // Two 雞腿便當 come to 220, so each costs 110.
        assertTrue(menu.moneyText.getText().toString().contains("220"));
        menu.discountHelper.rootView.performClick();
        // The dialog fragment is found by its class name as tag, and the wait covers the click
        // committing it asynchronously.
        assertTrue(StandIn.await(() -> menu.getSupportFragmentManager().findFragmentByTag(DiscountDialog.class.getName()) instanceof DiscountDialog));
        DiscountDialog dialog = (DiscountDialog) menu.getSupportFragmentManager().findFragmentByTag(DiscountDialog.class.getName());
        // getView stays null until the fragment has created its views, so the text search waits
        // for it.
        StandIn.await(() -> dialog.getView() != null);
        // 300 is the threshold of st1's discount, the 滿300折30 the checkout detail test reaches.
        assertTrue(containsText(dialog.getView(), "300"));
    }

    /** A store too far away opens look-only: ordering together says so, and its button goes back to the list. */
    @Test
    public void lookOnlyMenuIsTooFarAndGoesBackToTheList() throws Exception {
        OnlyLookStoreMenuActivity menu = openMenu(standIn, OnlyLookStoreMenuActivity.class);
        menu.groupBuyButton.performClick();
        // The latest dialog is the one the group-buy tap just showed.
        android.app.Dialog tooFar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        withText(tooFar.getWindow().getDecorView(), menu.getString(com.norladex.comCommunity.R.string.back_to_list)).performClick();
        assertTrue(menu.isFinishing());
        // Going back to the list from the menu finishes it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
    }

    /** A look-only menu's product opens on its look-only page, whose confirm says too far and goes back to the list. */
    @Test
    public void lookOnlyProductPageGoesBackToTheList() throws Exception {
        ProductDetailActivity bento = openProduct(openMenu(standIn, OnlyLookStoreMenuActivity.class), "雞腿便當");
        assertTrue(bento instanceof com.norladex.comCommunity.activities.MenuItem.SubPages.ExtendedOnlyLookMenuItemActivity);
        bento.confirmButton.performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), bento.getString(com.norladex.comCommunity.R.string.back_to_list)).performClick();
        assertTrue(bento.isFinishing());
        // Unlike the menu, the look-only product page finishes with RESULT_CANCELED and carries
        // RESULT_GOTO_STORE_LIST as an extra instead.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bento).getResultCode());
        assertTrue(shadowOf(bento).getResultIntent().getBooleanExtra("RESULT_GOTO_STORE_LIST", false));
    }

    /**
     * Like withText but matches a substring and only reports whether one exists, stopping at the
     * first hit.
     */
    static boolean containsText(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (containsText(((ViewGroup) root).getChildAt(i), part)) return true;
        }
        return false;
    }

    /** A reorder push puts its products in the cart again: those whose options still fit the menu, at its prices. */
    @Test
    public void reorderedCartIsCheckedAgainstTheMenu() throws Exception {
        // Each customization lists only the picked items with count 1, as a past order would send
        // them.
        String sweet = "{\"title\":\"甜度\",\"items\":[{\"name\":\"半糖\",\"addCost\":0,\"count\":1}]}";
        String topping = "{\"title\":\"加料\",\"items\":[{\"name\":\"珍珠\",\"addCost\":5,\"count\":1}]}";
        String sides = "{\"title\":\"配菜\",\"items\":[{\"name\":\"豆干\",\"addCost\":0,\"count\":1}]}";
        // The push prices differ from the menu's: tea at 35 with 珍珠 at 5, against the menu's 40
        // plus 10.
        String products = "[{\"name\":\"古早味紅茶\",\"toBuyStoreProductId\":\"prodTea\",\"basicPrice\":30,\"sellingPrice\":35,\"count\":1,\"customizations\":[" + sweet + "," + topping + "]},"
                + "{\"name\":\"滷味拼盤\",\"toBuyStoreProductId\":\"prodBraise\",\"basicPrice\":60,\"sellingPrice\":60,\"count\":1,\"customizations\":[" + sides + "]}]";
        app.notification.NotificationData push = new app.notification.NotificationData(
                "{\"page\":\"shoppingCart\",\"action\":\"addItem\",\"param\":{\"EXTRA_ORDER_PRODUCT_LIST\":" + products + "}}");
        // The push goes in through PUSH_DATA, merged into the default extras by openMenu.
        NormalDeliveryStoreMenuActivity menu = openMenu(standIn, NormalDeliveryStoreMenuActivity.class, new Intent().putExtra("PUSH_DATA", push));
        // The cart fills asynchronously once the menu has loaded, so the size is awaited before it
        // is checked.
        assertTrue(StandIn.await(() -> menu.cartProducts.size() > 0));
        // Only the tea stays: the braise carries 豆干 alone, which the required-options test shows
        // is not enough to add it.
        assertEquals(1, menu.cartProducts.size());
        assertEquals("古早味紅茶", menu.cartProducts.get(0).name);
        // 50 is the menu's price (40 plus 10 for 珍珠), not the push's 35 plus 5.
        assertEquals(50, menu.cartProducts.get(0).sellingPrice);
    }

    /** A store delivering by itself opens its image menu (a chain of s1 and s2); a branch picked in range (s1) comes back to it. */
    com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity pickBranch(boolean deliversByItself) throws Exception {
        java.util.ArrayList<com.norladex.comCommunity.model.delivery.DeliveryStore> chain = new java.util.ArrayList<>(java.util.Arrays.asList(standIn.store("s1"), standIn.store("s2")));
        // Only s1's flag changes; the two branch tests pass true and false here to choose where
        // the pick leads.
        chain.get(0).isDeliveryByStore = deliversByItself;
        com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity menu =
                openMenu(standIn, com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity.class, new Intent().putExtra("EXTRA_STORE_LIST", chain));
        // the store's own menu picture, then the menu pictures its users sent (uploadFileApplications)
        assertTrue(StandIn.await(() -> menu.menuImages.size() == 2 && menu.menuImages.get(1).url.endsWith("menu2.jpg")));
        // Only s1 is cached under lm2, the landmark openMenu sets, which makes it the branch
        // within range.
        app.analytics.StoreCache.getInstance().putStores("lm2", new java.util.ArrayList<>(chain.subList(0, 1)));
        menu.toolbarState.titleContainer.performClick();
        com.norladex.comCommunity.SelectChainStoreActivity branches = StandIn.follow();
        androidx.recyclerview.widget.RecyclerView list = branches.recyclerView;
        // The list is measured and laid out by hand, so the RecyclerView has bound view holders
        // and row 0 can be found and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The branch list's result is fed back under request code 44.
        menu.onActivityResult(44, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        return menu;
    }

    /** A store already among the favourites: once it has loaded, its toggle takes it off them. */
    @Test
    public void imageMenuOfAFavouriteStoreTakesItOff() throws Exception {
        // st1 is put among the favourites before the menu opens, so the toggle starts from the
        // favourite state.
        app.analytics.FavoriteStoreManager.getInstance().storesById.put("st1", standIn.store("st1"));
        com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity menu =
                openMenu(standIn, com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity.class);
        // Waits until the store is loaded and the root helper's loading view is gone, so the
        // toggle acts on a loaded store.
        assertTrue(StandIn.await(() -> "st1".equals(menu.store.objectId) && !menu.getRootHelper().isShowing()));
        ((androidx.appcompat.view.menu.MenuItemImpl) menu.favoriteMenuItem).invoke();
        // The toast text confirms the store was taken off the favourites.
        assertEquals("已取消收藏", StandIn.toast());
    }

    @Test
    public void imageMenuSwitchesToTheChosenBranch() throws Exception {
        com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity menu = pickBranch(false);
        // A branch that is not self-delivering stays in this menu, which switches its title and
        // productId to s1.
        assertEquals("阿明牛肉麵", menu.toolbarState.titleTextView.getText().toString());
        assertEquals("s1", menu.productId);
    }

    /** A branch that delivers by itself goes back to the delivery home, which opens that branch's store menu. */
    @Test
    public void imageMenuBranchDeliveringByItselfIsOpenedByTheDeliveryHome() throws Exception {
        com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity menu = pickBranch(true);
        // A self-delivering branch makes the image menu finish instead of switching.
        assertTrue(menu.isFinishing());
        com.norladex.comCommunity.MainActivity main = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), com.norladex.comCommunity.MainActivity.class));
        com.norladex.comCommunity.fragment.MainDeliveryFragment home = com.norladex.comCommunity.main.DeliveryHomeTest.home(main);
        assertTrue(StandIn.await(() -> home.adapter.stores.size() > 0));
        // The finished menu's result goes to the delivery home under request code 27, once its
        // store list has loaded.
        home.onActivityResult(27, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        Intent next;
        // Screens such as the WebviewActivity the main screen opens are skipped until the next
        // started screen is another one.
        do next = StandIn.nextStarted(); while (next.getComponent().getClassName().endsWith(".WebviewActivity"));
        assertEquals(NormalDeliveryStoreMenuActivity.class.getName(), next.getComponent().getClassName());
        // The home opens a normal store menu for the picked branch s1.
        assertEquals("s1", next.getStringExtra("EXTRA_PRODUCT_ID"));
    }
}
