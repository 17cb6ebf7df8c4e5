/*
 * Adapts the store menu screen to editing an existing group-buy order. Intent extras supply the
 * group buy, the order ids and the order's products, which become the cart, and a separate
 * snapshot of those products is kept in originalCartProducts. Cart callbacks from the parent
 * change cartProducts and redraw the cart, while the store and product screens are started for
 * result with group-buy extras such as sponsor location, expected time and sub-order id. A
 * RESULT_OK from request 61 closes this screen too. Cancelling the whole order goes through a
 * confirm dialog and then the API, and success finishes with RESULT_OK.
 */
package app.groupbuy.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.StoreDetail.SubPages.GroupBuyStoreDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.BaseActivity;
import app.analytics.ViewAnimations;
import app.community.api.ApiClient.ApiError;
import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.store.detail.DeliveryStoreMenuActivity;
import app.update.DateUtils;
import app.update.Prefs;
import app.util.AppContext;

public abstract class GroupBuyOrderActivity extends DeliveryStoreMenuActivity {
  /**
   * readIntentExtras assigns only the keys it finds, so a missing extra leaves these empty
   * defaults in place.
   */
  public String groupBuyId = "";
  public String subOrderId = "";
  /**
   * readIntentExtras makes this same list the cart, so cart edits change it in place.
   */
  public ArrayList<DeliveryOrderProduct> orderProducts = new ArrayList<DeliveryOrderProduct>();
  public String orderDetailId = "";
  /**
   * Non-null default, so groupBuy is still set when the EXTRA_GROUPBUY extra is missing.
   */
  public DeliveryGroupBuy groupBuy = new DeliveryGroupBuy();
  public String enableRemarks = "";
  /**
   * The value FROM_GROUP_BUY_EDIT turns on the alert dialog and makes the cart open once products
   * are grouped.
   */
  public String fromAction = "";

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only request 61 is handled here; requests 58, 59 and 60 started below are left to the
    // superclass.
    if (requestCode == 61) {
      // Success is passed back to the caller with the same code and this screen closes with it.
      if (resultCode == Activity.RESULT_OK) {
        this.setResult(resultCode);
        GroupBuyOrderActivity.this.finish();
      } else {
        if (intent != null) {
          // For any other result, product ids come back in this extra; a missing intent or a null
          // or empty list leaves the cart untouched.
          List<String> errorIds = intent.getStringArrayListExtra("errorSupplyPeriodProductIdArray");
          if (errorIds != null && !errorIds.isEmpty()) {
            // The set replaces the adapter's checked ids outright and drops duplicates, so [a, b,
            // a] becomes {a, b}; the notify then redraws the rows.
            HashSet<String> idSet = new HashSet<String>(errorIds);
            cartAdapter.checkedIds = idSet;
            cartAdapter.notifyDataSetChanged();
          }
        }
      }
    }
  }

  @Override
  public void openStoreDetail(Intent intent) {
    // The store screen learns whether this is a system group buy and gets the store's identity
    // plus a location built from the sponsor's address.
    intent.putExtra("EXTRA_IS_SYSTEM_GROUP_BUY", groupBuy.isSystemGroup());
    intent.setClass(this, GroupBuyStoreDetailActivity.class);
    intent.putExtra("toBuyStoreId", storeId);
    intent.putExtra("EXTRA_STORE_NAME", storeName);
    intent.putExtra("EXTRA_STORE", store);
    // Address and coordinates come from the sponsor, but landmarkId comes from the group buy
    // itself.
    DeliveryLocation location = new DeliveryLocation();
    location.addressDetail = groupBuy.sponsor.addressDetail;
    location.area = groupBuy.sponsor.addressArea;
    location.city = groupBuy.sponsor.addressCity;
    location.lng = groupBuy.sponsor.lng;
    location.lat = groupBuy.sponsor.lat;
    location.landmarkId = groupBuy.landmarkId;
    intent.putExtra("EXTRA_DELIVERY_LOCATION", location);
    this.startActivityForResult(intent, 60);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override
  public void openProductDetail(DeliveryStoreProduct product) {
    // The same false argument picks the product screen class in openEditOrderProduct.
    Class<?> activityClass = ToBuyApi.getProductActivityClass(false);
    Intent intent = new Intent(this, activityClass);
    intent.putExtra("EXTRA_IS_SYSTEM_GROUP_BUY", groupBuy.isSystemGroup());
    // The expected time is sent as a formatted string, not as the raw value.
    intent.putExtra("EXTRA_GROUPBUY_EXPECTED_TIME", DateUtils.formatDate(groupBuy.expectedTime));
    intent.putExtra("EXTRA_PRODUCT_ID", storeId);
    intent.putExtra("EXTRA_STORE_PRODUCT", product);
    // Passes the cart lines that already hold this product, so the product screen starts from
    // them.
    intent.putExtra("EXTRA_ORDER_PRODUCT_LIST", getOrderProductsOfProduct(product));
    intent.putExtra("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID", subOrderId);
    intent.putExtra("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET", store.soldOutItemsNameSet);
    this.startActivityForResult(intent, 58);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override
  public void readIntentExtras() {
    super.readIntentExtras();
    // Any failure while reading or casting extras is printed and swallowed, and every field not
    // yet assigned keeps its previous value.
    try {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        fromAction = extras.getString("EXTRA_FROM");
        if (extras.containsKey("EXTRA_GROUPBUY_ID")) {
          groupBuyId = extras.getString("EXTRA_GROUPBUY_ID");
        }
        if (extras.containsKey("EXTRA_GROUPBUY_ORDER_PRODUCTS")) {
          // Unchecked cast; a value of another type throws ClassCastException, which the catch
          // below swallows.
          orderProducts = (ArrayList<DeliveryOrderProduct>) extras.getSerializable("EXTRA_GROUPBUY_ORDER_PRODUCTS");
        }
        if (extras.containsKey("EXTRA_GROUPBUY_ORDER_DETAIL_ID")) {
          orderDetailId = extras.getString("EXTRA_GROUPBUY_ORDER_DETAIL_ID");
        }
        if (extras.containsKey("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID")) {
          subOrderId = extras.getString("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID");
        }
        if (extras.containsKey("EXTRA_GROUPBUY")) {
          groupBuy = (DeliveryGroupBuy) extras.getSerializable("EXTRA_GROUPBUY");
        }
        if (extras.containsKey("EXTRA_SYS_GROUPBUY_IS_ENABLE_REMARKS")) {
          enableRemarks = extras.getString("EXTRA_SYS_GROUPBUY_IS_ENABLE_REMARKS");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The flag is stored only after the user ticks never-alert and confirms; until then, each edit
    // entry shows the alert again.
    boolean alert = Prefs.sharedPreferences.getBoolean("PREFERENCE_KEY_GROUP_BUY_STORE_MENU_ALERT", false);
    if (!alert && fromAction.equals("FROM_GROUP_BUY_EDIT")) {
      // show alert dialog
      String dialogTitle = getString(R.string.group_buy_store_menu_alert_title);
      String dialogMessage = getString(R.string.group_buy_store_menu_alert_message);
      String buttonText = getString(R.string.got_it);
      // Writes the flag only when the box was ticked, and commit writes it synchronously.
      BaseActivity.BoolCallback callback = isChecked -> {
        if (isChecked) {
          Prefs.editor.putBoolean("PREFERENCE_KEY_GROUP_BUY_STORE_MENU_ALERT", true).commit();
        }
      };
      // Not cancelable and with the cancel button hidden below, so the OK button is the only way
      // to close the dialog.
      final Dialog dialog = new Dialog(this, dialogStyle);
      dialog.setCancelable(false);
      dialog.setContentView(R.layout.show_dialog_with_never_alert_checkbox);
      RelativeLayout rootView = (RelativeLayout) dialog.findViewById(R.id.rootView);
      Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
      Button okButton = (Button) dialog.findViewById(R.id.okButton);
      TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
      TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
      CheckBox neverAlertCheckbox = (CheckBox) dialog.findViewById(R.id.neverAlertCheckbox);
      // The dialog is 80% of the screen width; integer maths turns a 1080 px screen into 864 px.
      rootView.getLayoutParams().width = AppContext.screenWidth * 8 / 10;
      neverAlertCheckbox.setText(getLocalizedString("buy_check_never_alert_message"));
      // Recolors the checkbox text each time it is toggled.
      neverAlertCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
        BaseActivity.setCheckBoxTextColor(neverAlertCheckbox, buttonView, isChecked);
      });
      okButton.setOnClickListener(view -> {
        BaseActivity.confirmWithChecked(dialog, callback,
          neverAlertCheckbox, view);
      });
      titleTextView.setText(dialogTitle);
      messageTextView.setText(dialogMessage);
      okButton.setText(buttonText);
      okButton.setBackgroundResource(R.drawable.btn_white_bg_with_main_stroke_selector);
      okButton.setTextColor(ThemeUtils.getAttrColor(this, R.attr.colorMain));
      cancelButton.setVisibility(View.GONE);

      // Avoids showing a dialog over an activity that is already finishing.
      if (!this.isFinishing()) {
        dialog.show();
      }
    }

    // maintain current order products
    cartProducts = orderProducts;
    // This runs after cartProducts already refers to orderProducts; each snapshot entry is a new
    // DeliveryOrderProduct object built from a cart line, not the same reference.
    for (DeliveryOrderProduct orderProduct : orderProducts) {
      originalCartProducts.add(new DeliveryOrderProduct(orderProduct));
    }
  }

  @Override
  public void onDataRefreshed() {
    // Empties cartProducts in place before hiding and redrawing the cart.
    this.cartProducts.clear();
    hideCartView();
    updateCartView();
  }

  @Override
  public void onGroupSelected(int groupPosition) {
    // groupPosition indexes cartProducts directly; an out-of-range value throws
    // IndexOutOfBoundsException.
    cartProducts.remove(groupPosition);
    updateCartView();
  }

  @Override
  public void onOrderProductUpdated(Boolean isRemoveAction, DeliveryOrderProduct orderProduct, int orderItemIndex) {
    // On an edit, the old line at orderItemIndex is removed before addProduct inserts the new one;
    // with a negative index, or when nothing is removed, it only adds.
    if (isRemoveAction && orderItemIndex >= 0) {
      cartProducts.remove(orderItemIndex);
    }
    DeliveryOrderProduct.addProduct(cartProducts, orderProduct);

    updateCartView();
  }

  @Override
  public void onCartUpdated() {
    // Clears the list without redrawing, unlike onGroupSelected and onOrderProductUpdated.
    cartProducts.clear();
  }

  @Override
  public void groupProductsByTag(ArrayList<DeliveryStoreProduct> productList) {
    super.groupProductsByTag(productList);
    // The cart opens with the newly grouped products only when an existing order is being edited.
    if (fromAction.equals("FROM_GROUP_BUY_EDIT")) {
      showCartWithProducts(productList);
    }
  }

  @Override
  public void openEditOrderProduct(int orderItemIndex) {
    // orderItemIndex must be a valid cart index; the line and its matching store product open in
    // the product screen in edit mode.
    DeliveryOrderProduct orderProduct = cartProducts.get(orderItemIndex);
    DeliveryStoreProduct product = findStoreProduct(orderProduct);
    Class<?> activityClass = ToBuyApi.getProductActivityClass(false);
    Intent intent = new Intent(GroupBuyOrderActivity.this, activityClass);
    intent.putExtra("EXTRA_IS_SYSTEM_GROUP_BUY", groupBuy.isSystemGroup());
    intent.putExtra("EXTRA_PRODUCT_ID", storeId);
    intent.putExtra("EXTRA_STORE_PRODUCT", product);
    intent.putExtra("EXTRA_EDIT_ACTION", true);
    intent.putExtra("EXTRA_ORDER_PRODUCT", orderProduct);
    intent.putExtra("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID", subOrderId);
    intent.putExtra("EXTRA_ORDER_PRODUCT_INDEX", orderItemIndex);
    // Edit mode passes the list from getOtherOrderProducts, where openProductDetail passes
    // getOrderProductsOfProduct.
    intent.putExtra("EXTRA_ORDER_PRODUCT_LIST", getOtherOrderProducts(orderProduct));
    intent.putExtra("EXTRA_GROUPBUY_EXPECTED_TIME", DateUtils.formatDate(groupBuy.expectedTime));
    intent.putExtra("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET", store.soldOutItemsNameSet);
    GroupBuyOrderActivity.this.startActivityForResult(intent, 59);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override
  public void bindViews() {
    super.bindViews();

    // Deleting the remote order asks for confirmation first; CancelOrderListener calls cancelOrder
    // only on the positive button.
    deleteRemoteOrderText.setOnClickListener(view -> {
      GroupBuyOrderActivity.this.showConfirmDefault("",
        getString(R.string.group_buy_store_menu_confirm_delete_order),
        getString(R.string.button_ok), new CancelOrderListener(this));
    });

    // The discount area is hidden after the parent has bound its views.
    discountContainer.setVisibility(View.GONE);
  }

  @Override
  public void onCartEmpty() {
    // With unsaved changes, the cart fades out and the product tags, delete-order option and
    // product list fade in; with none, the cart, gradient and button bar are hidden at once.
    if (hasUnsavedChanges()) {
      ViewAnimations.fadeIn(productTagsButton);
      ViewAnimations.fadeOut(cartLayout);
      ViewAnimations.fadeOut(shoppingLayout);
      ViewAnimations.fadeIn(deleteRemoteOrderLayout);
      ViewAnimations.fadeOut(cartListView);
      ViewAnimations.fadeIn(productList);
    } else {
      hideCartView();
      gradientView.setVisibility(View.GONE);
      buttonLayout.setVisibility(View.GONE);
    }
  }

  public void cancelOrder() {
    // Cancels with the groupBuyId and orderDetailId read from the extras; the third argument is
    // passed as an empty string.
    ToBuyApi.cancelGroupBuyOrder(groupBuyId, orderDetailId, "", new ResultCallback() {
      @Override
      public void onResult(boolean isSuccess, Object result, ApiError error) {
        Boolean success = (Boolean) result;
        // Only isSuccess decides the outcome; on success the caller gets RESULT_OK and this screen
        // closes.
        if (isSuccess) {
          showToastResShort(R.string.cancel_order_success);
          GroupBuyOrderActivity.this.setResult(Activity.RESULT_OK);
          GroupBuyOrderActivity.this.finish();
        } else {
          // The server message is added after a colon only when it is not empty, so an error
          // message of Expired gives the fail text followed by :Expired.
          showToastTextShort(getString(R.string.cancel_order_fail) + (error.message.isEmpty() ? "" : ":" + error.message));
        }
      }
    });
  }
}
