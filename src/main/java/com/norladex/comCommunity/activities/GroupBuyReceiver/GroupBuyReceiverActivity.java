/*
 * Edits the receiver and options of a group-buy order before it is submitted. onCreate reads the
 * order data from the intent extras, builds GroupBuyReceiverPresenter and binds it at once.
 * Picking a receiver opens CommonReceiverListActivity under request code 20; onActivityResult
 * stores the returned receiver on the presenter and shows it. The static helpers open phone
 * verification under the request code they are given. onOrderSubmitted either closes with
 * RESULT_OK or offers to go back, returning any product ids listed in the error.
 */
package com.norladex.comCommunity.activities.GroupBuyReceiver;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;
import com.norladex.comCommunity.view.VelneZoInfoRow;

import java.util.ArrayList;

import app.ui.BaseActivity;
import app.community.api.ApiClient.ApiError;
import app.groupbuy.receiver.ActivityResultCallback;
import app.groupbuy.receiver.GroupBuyReceiverPresenter;
import app.groupbuy.receiver.GroupBuyReceiverView;
import app.groupbuy.receiver.PresenterContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyReceiverActivity extends BaseActivity implements GroupBuyReceiverView {
    /**
     * Always a GroupBuyReceiverPresenter. onCreate, onActivityResult and onSelectYesNo all cast it
     * to that class.
     */
    public PresenterContract presenter;

    public VelneZoInfoRow productPriceRow;
    public VelneZoInfoRow finalPriceRow;
    public VelneZoInfoRow hidePersonalInfoRow;

    /**
     * receiverInfoRow must be set before showReceiver runs, and hidePersonalInfoRow before a yes/no
     * selection, or those calls throw.
     */
    public VelneZoInfoRow receiverInfoRow;
    public TextView titleTextView;
    public Button confirmButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_buy_edit_receiver;
    }

    public static void showVerifyPhoneDialog(GroupBuyReceiverActivity activity, final int requestCode) {
        String title = "";
        String content = "";
        // Code 13 uses the velnezo title and code 62 the coupon title; both use the velnezo
        // message. Any other code leaves both strings empty. The confirm callback gets the same
        // request code.
        if (requestCode == 13) {
            title = activity.getLocalizedString("velnezo_verify_phone_title");
            content = activity.getLocalizedString("velnezo_verify_phone_message");
        } else if (requestCode == 62) {
            title = activity.getLocalizedString("coupon_verify_phone_title");
            content = activity.getLocalizedString("velnezo_verify_phone_message");
        }
        activity.showConfirmDefault(title, content, activity.getString(R.string.verify), new ActivityResultCallback(activity, requestCode));
    }

    // 跳到验证手机的页面
    public static void startVerifyPhoneActivity(GroupBuyReceiverActivity activity, int requestCode) {
        // The request code is passed through unchanged, so the verification result comes back
        // under the code the caller chose.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", "FROM_VELNEZO_ACTIVITY");
        intent.putExtras(bundle);
        intent.setClass(activity, VerifyPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller gets Android's default RESULT_CANCELED with no data.
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply when extras or a key are missing: empty ids, an empty product list and a
        // price of 0.
        Bundle extras = null;
        ArrayList products = new ArrayList<>();
        String orderDetailId = "";
        String groupBuyId = "";
        int productPrice = 0;
        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                groupBuyId = extras.containsKey("EXTRA_GROUPBUY_ID") ? extras.getString("EXTRA_GROUPBUY_ID") : "";
                products = extras.containsKey("EXTRA_GROUPBUY_ORDER_PRODUCTS") ? (ArrayList) extras.getSerializable("EXTRA_GROUPBUY_ORDER_PRODUCTS") : products;
                orderDetailId = extras.containsKey("EXTRA_GROUPBUY_ORDER_DETAIL_ID") ? extras.getString("EXTRA_GROUPBUY_ORDER_DETAIL_ID") : "";
                productPrice = extras.containsKey("EXTRA_PRODUCT_PRICE") ? extras.getInt("EXTRA_PRODUCT_PRICE") : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            productPrice = 0;
        }
        // bindView runs right after construction in onCreate, so the presenter is bound before any
        // other lifecycle callback reaches it.
        presenter = new GroupBuyReceiverPresenter(this, this, groupBuyId, products, orderDetailId, productPrice);
        ((GroupBuyReceiverPresenter) presenter).bindView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen the same way back does, without setting a result.
                finishSlideRight();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onOrderSubmitted(Boolean isSuccess, ApiError apiError) {
        if (isSuccess) {
            showToastResShort(R.string.add_order_success);
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure, the error body is parsed for a "toBuyStoreProductIds" array. If the body
            // is not JSON or lacks the array, the exception is ignored and the list stays empty.
            final ArrayList<String> productIds = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONObject(apiError.data).getJSONArray("toBuyStoreProductIds");
                for(int i = 0; i < jsonArray.length(); ++i) {
                    productIds.add(jsonArray.getString(i));
                }
            } catch (JSONException jsonException) {

            }

            String message = getString(R.string.add_order_fail) + ":"+ apiError.message;
            // An empty list gives an OK button. Otherwise the button offers a return to the
            // shopping cart. For example, a body of {"toBuyStoreProductIds":["p1","p2"]} gives the
            // list [p1, p2] and the cart label.
            String positive = getString(productIds.isEmpty() ? R.string.button_ok : R.string.remind_go_back_to_shopping_cart);
            showConfirmText(getString(R.string.transaction_fail), message , positive, new DialogCallback() {
                @Override
                public void onPositive() {
                }

                @Override
                public void onNegative() {
                    // Only the negative choice closes the screen. It returns the collected ids
                    // under "errorSupplyPeriodProductIdArray" with RESULT_CANCELED.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("errorSupplyPeriodProductIdArray", productIds);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });

        }
    }

    public void showReceiver(DeliveryReceiver receiver) {
        // The row shows "name\nphone" only when both are non-empty. If either is empty, the row is
        // cleared rather than showing a partial value.
        if (!receiver.receiverName.isEmpty() && !receiver.receiverPhone.isEmpty()) {
            receiverInfoRow.setValue(receiver.receiverName + "\n" + receiver.receiverPhone);
        } else {
            receiverInfoRow.setValue("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 20 from openReceiverList is handled, and only on RESULT_OK. The receiver is
        // stored on the presenter before it is displayed. Any exception, such as null data, is
        // swallowed and leaves the previous receiver in place.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                DeliveryReceiver receiver;
                try {

                    receiver = (DeliveryReceiver) data.getSerializableExtra("RESULT_GET_RECEIVER");
                    GroupBuyReceiverPresenter receiverPresenter = (GroupBuyReceiverPresenter) presenter;
                    receiverPresenter.receiver = receiver;
                    ((GroupBuyReceiverActivity) receiverPresenter.view).showReceiver(receiver);

                } catch (Exception ex) {}
            }
        }
    }

    public final void openReceiverList(boolean isAddReceiver) {
        Intent intent = new Intent();
        // When adding, the flag tells the list screen to open its add form directly. Otherwise the
        // intent carries no extras.
        if (isAddReceiver) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_DIRECTLY_JUMP_TO_ADD_RECEIVER", isAddReceiver);
            intent.putExtras(bundle);
        }
        intent.setClass(this, CommonReceiverListActivity.class);
        startActivityForResult(intent, 20);
    }

    public void onSelectYesNo(View view) {
        final ArrayList<String> array = new ArrayList<>();
        array.add(getString(R.string.yes));
        array.add(getString(R.string.no));
        // Index 0 is "yes" and turns setHidePersonalInfo on; index 1 is "no" and turns it off. The
        // row shows the chosen label.
        showSimplePicker(array, new IndexCallback(){
            public void onIndexPicked(int index) {
                hidePersonalInfoRow.setValue(array.get(index));
                ((GroupBuyReceiverPresenter) presenter).setHidePersonalInfo(index == 0);
            }
        });
    }
}
