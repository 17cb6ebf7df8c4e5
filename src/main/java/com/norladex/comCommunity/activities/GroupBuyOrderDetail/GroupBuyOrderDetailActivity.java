/*
 * Shows the detail of one group-buy order and lets the user mark a purchaser's detail as paid or
 * cancel an order. onCreate sets up the views and creates the presenter with this activity as its
 * view. onResume reads the group-buy id from the intent extras on every resume and reloads the
 * data. batchUpdateDetails and the cancel path both read that id back from the presenter, so they
 * depend on onResume having run. They also downcast the presenter to OrderDetailPresenterImpl.
 */
package com.norladex.comCommunity.activities.GroupBuyOrderDetail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.ui.BaseActivity;
import app.delivery.adapter.PurchaserAdapter;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.callback.ThemeUtils;
import app.groupbuy.order.detail.LoadOrderIdsCallback;
import app.groupbuy.order.detail.CancelOrderCallback;
import app.groupbuy.order.detail.DialogDismissListener;
import app.groupbuy.order.detail.EditTextColorWatcher;
import app.groupbuy.order.detail.OrderDetailPresenter;
import app.groupbuy.order.detail.OrderDetailPresenterImpl;
import app.groupbuy.order.detail.OrderSearchListener;
import app.groupbuy.order.detail.ReasonConfirmListener;
import app.groupbuy.order.detail.StringProvider;
import app.helper.HttpHelper;

import app.update.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyOrderDetailActivity extends BaseActivity
        implements StringProvider, PurchaserAdapter.PurchaserListener {
    /**
     * Always an OrderDetailPresenterImpl (created in onCreate). onResume, batchUpdateDetails and
     * the delete dialog all cast it to that class, so a different implementation would make those
     * casts fail.
     */
    public OrderDetailPresenter presenter;
    public RecyclerView recyclerView;

    public RelativeLayout emptyView;
    public SearchView searchView;
    public NestedScrollView nestedScrollView;

    public PurchaserAdapter adapter = new PurchaserAdapter();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_buy_order_detail;
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whether or not anything was changed on this
        // screen.
        setResult(RESULT_OK);
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this activity at construction, so its view field refers back to
        // this screen and its loading dialog.
        presenter  = new OrderDetailPresenterImpl(this);
        recyclerView  = findViewById(R.id.memberRecyclerView);
        emptyView     = findViewById(R.id.remindContainer);
        searchView          = findViewById(R.id.compatSearchView);
        nestedScrollView    = findViewById(R.id.nestedScrollView);
        setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.group_buy_order_detail_title));
        toolbarState.toolbar.setBackgroundColor(ThemeUtils.getThemeColor(this, R.attr.colorBackground));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new OrderSearchListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's navigation icon arrives as android.R.id.home. It is routed through
            // onBackPressed so the RESULT_OK result is set here too.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Extras are read on every resume, not once in onCreate, so the order data is reloaded
        // each time the screen returns to the foreground. With no extras at all, the activity just
        // closes.
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            finish();
        } else {
            OrderDetailPresenterImpl detailPresenter = (OrderDetailPresenterImpl) presenter;
            // Bundle.getString returns null if the key is absent, so groupBuyId can be null here.
            detailPresenter.groupBuyId = arguments.getString("FRAGMENT_ARGS_GROUP_BUY_ID");
            detailPresenter.loadData();
        }
    }



    public void batchUpdateDetails(String detailId, boolean isPaid) {
        OrderDetailPresenterImpl detailPresenter = (OrderDetailPresenterImpl) presenter;
        ((BaseActivity) detailPresenter.view).getRootHelper().show();
        String groupBuyId = detailPresenter.groupBuyId;
        ResultCallback callback = new LoadOrderIdsCallback(detailPresenter);
        HashMap headers = new HashMap<>();
        // The headers map is passed to initRequest with the token and the "Authorization" name,
        // then sent with the request below. The object initRequest returns becomes the request
        // body.
        JSONObject body = HttpHelper.initRequest(LoginUser.instance, headers, "Authorization");
        // The body gets a one-element array: {"details":[{"id":detailId,"isPaid":isPaid}]}. A
        // JSONException is only printed, and the request is still sent with whatever was added
        // before it.
        try {
            JSONObject detail = new JSONObject();
            detail.put("id", detailId);
            detail.put("isPaid", isPaid);
            JSONArray details = new JSONArray();
            details.put(detail);
            body.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // buildUrl receives the base URL, a path template, the ":groupBuyId" placeholder and the
        // current id. The reply and any error go to ToBuyApi.handleResponse together with the
        // LoadOrderIdsCallback.
        HttpClient.send(HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "groupBuys/:groupBuyId/batchUpdateDetails",
                ":groupBuyId", groupBuyId), body, headers, (response, error) -> ToBuyApi.handleResponse(callback, response, error));
    }

    public void showDeleteOrderDialog(final String orderId, String orderName, boolean isShowDeliveryMoreThanOneSms) {
        // The flag picks between two paths. When true, a custom dialog asks for a cancellation
        // reason. When false, a plain confirmation cancels with an empty reason.
        if(isShowDeliveryMoreThanOneSms) {
            Dialog dialog = new Dialog(this) {
                @Override
                public void show() {
                    // The window is resized after super.show(), so the full-width, content-height
                    // size applies to the window as actually displayed.
                    super.show();
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    getWindow().setAttributes(params);

                }
            };
            // Android requires requestWindowFeature to be called before setContentView, so these
            // two lines must stay in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete_group_buy_order);
            TextView okTextView     = dialog.findViewById(R.id.okTextView);
            TextView cancelTextView = dialog.findViewById(R.id.cancelTextView);
            TextView titleTextView  = dialog.findViewById(R.id.titleTextView);
            EditText reasonEditText = dialog.findViewById(R.id.reasonEditText);
            // The title is the head string, then the order name, then the tail string, joined with
            // no separators added here.
            titleTextView.setText(getText(R.string.group_buy_order_detail_delete_head)+ orderName + getText(R.string.group_buy_order_detail_delete_tail));
            // Confirming hands the reason field, order id and dialog to ReasonConfirmListener. The
            // text watcher recolours the OK button as the reason text changes.
            okTextView.setOnClickListener(new ReasonConfirmListener(this, reasonEditText, orderId, dialog));
            cancelTextView.setOnClickListener(new DialogDismissListener(this, dialog));
            reasonEditText.addTextChangedListener(new EditTextColorWatcher(this, okTextView));
            dialog.show();
        } else {
            showConfirmDefault(
                    getString(R.string.delete_order),
                    getString(R.string.group_buy_confirm_delete_order),
                    getString(R.string.button_ok),
                    new DialogCallback() {
                        @Override
                        public void onPositive() {
                            OrderDetailPresenterImpl detailPresenter = (OrderDetailPresenterImpl) presenter;
                            ((BaseActivity) detailPresenter.view).getRootHelper().show();
                            // The default path always cancels with an empty reason string.
                            // CancelOrderCallback receives the presenter.
                            ToBuyApi.cancelOrder(detailPresenter.groupBuyId, orderId, "", new CancelOrderCallback(detailPresenter));
                        }

                        @Override
                        public void onNegative() {
                        }
                    }
            );
        }
    }
}
