/*
 * Lets a user rate the courier and the store of one delivery order and mark ordered products as
 * liked or not. onCreate builds a two-entry list (courier, then store) and a de-duplicated product
 * list for StoreFeedbackAdapter, then fetches the courier's portrait and any feedback already
 * saved for the order. Both callbacks write into those same entry objects and lock saved ones by
 * clearing editable. submitFeedbacks posts every editable, rated entry at once and counts them in
 * pendingRequests; submitCallback counts down and, after the last response, shows a finish dialog,
 * an app-rating dialog or an error dialog. The store can also be toggled as a favorite through
 * ToBuyApi and FavoriteStoreManager.
 */
package com.norladex.comCommunity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.feedback.DeliveryOrderFeedback;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;
import com.norladex.comCommunity.model.delivery.feedback.ProductCommentaries;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.ui.ConditionalFinishCallback;
import app.ui.RateAppDialogCallback;
import app.ui.FeedbackCloseCallback;
import app.delivery.adapter.StoreFeedbackAdapter;
import app.community.api.ApiClient;
import app.community.storage.DeliveryOrderFeedbackListHandler;
import app.community.storage.OrderFeedbackHandler;
import app.community.storage.ToBuyApi;
import app.callback.PortraitCallback;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.helper.HttpHelper;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOrderFeedbackActivity extends BaseActivity {

    // ui
    public RecyclerView recyclerView;
    public Button sendButton;

    // data
    public StoreFeedbackAdapter adapter;
    /**
     * After onCreate this holds the courier entry at index 0 and the store entry at index 1. The
     * adapter, the callbacks and the submit loop all walk this same list.
     */
    public ArrayList<DeliveryOrderFeedback> feedbacks = new ArrayList<>();
    public DeliveryOrder order = new DeliveryOrder();
    /**
     * Both entries are replaced in onCreate and then updated in place by the callbacks, so these
     * fields and the entries in feedbacks stay the same objects.
     */
    public DeliveryOrderFeedback courierFeedback = new DeliveryOrderFeedback();
    public DeliveryOrderFeedback storeFeedback = new DeliveryOrderFeedback();
    /**
     * Number of submit posts still waiting for a response; while it is non-zero, submitFeedbacks
     * returns at once.
     */
    public AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Failures within the current batch of submit posts; it is read and reset only after the last
     * response of the batch arrives.
     */
    public AtomicInteger failedRequests = new AtomicInteger(0);

    // state
    public String fromSource = "";

    /**
     * Gets one JSON object for each product like change reported by the adapter. The same array
     * goes with every post in a batch and is kept on the store entry once that post succeeds.
     */
    public JSONArray productCommentariesArray = new JSONArray();
    /**
     * Built in onCreate from the order details with repeated product ids removed; like states
     * restored from the server are written onto these objects.
     */
    public List<DeliveryOrderProduct> orderProducts = new ArrayList<>();
    public String errorMessage = "";
    /**
     * Set by the adapter's commentListener. When it is true and at least one like was given,
     * submitFeedbacks requires a rated, editable store entry.
     */
    public boolean storeRateRequired = false;
    public boolean favoriteChanged = false;

    @Override
    public int getLayoutResId() { return R.layout.activity_delivery_order_feedback; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        try {
            // Any exception while reading the extras is ignored, which leaves the default order
            // and an empty source.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                this.order = (DeliveryOrder) extras.get("EXTRA_ORDER");
                this.fromSource = extras.getString("EXTRA_FROM", "");
            }
        } catch (Exception e) {
        }
        this.adapter = new StoreFeedbackAdapter(this, feedbacks, orderProducts);

        sendButton = (Button) findViewById(R.id.sendButton);
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        setToolbarOffset(false);

        toolbarState.toolbar.setTitle(getString(R.string.give_us_feedback));
        // A remind-dialog origin gets a close icon; any other value, including the empty default,
        // gets a back arrow.
        switch (fromSource) {
            case "FROM_FEEDBACK_REMIND_DIALOG":
                toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
                break;
            case "FROM_DELIVERY_ORDER_DETAIL_ACTIVITY":
            default:
                toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        }

        // send feedback
        sendButton.setOnClickListener(view -> submitFeedbacks());

        adapter.productLikeListener = this::onProductLikeChanged;
        adapter.commentListener = storeRateRequired -> this.storeRateRequired = storeRateRequired;

        // favorite store
        DeliveryStore deliveryStore = order.deliveryStore;
        // The starting heart state comes from the shared manager. At tap time the listener asks
        // the manager again, not the adapter flag, to choose between adding and removing.
        adapter.isFavorite = FavoriteStoreManager.getInstance().contains(deliveryStore);
        adapter.favoriteListener = () -> {
            if (FavoriteStoreManager.getInstance().contains(deliveryStore)) {
                removeFavoriteStore(deliveryStore);
            } else {
                addFavoriteStore(deliveryStore);
            }
        };



        // 显示骑手的反馈
        feedbacks.clear();

        courierFeedback = new DeliveryOrderFeedback();
        courierFeedback.name = order.courierName;
        courierFeedback.type = FeedbackPrototype.Type.Courier;
        feedbacks.add(courierFeedback);

        storeFeedback = new DeliveryOrderFeedback();
        DeliveryStore store = order.deliveryStore;
        storeFeedback.type = FeedbackPrototype.Type.Store;
        // A store without images gets an empty portrait URL instead of reading a missing first
        // element.
        String storeUrl = (store.images.size() > 0) ? store.images.get(0).url : "";
        storeFeedback.name = store.name;
        storeFeedback.portraitImageURL = storeUrl;
        feedbacks.add(storeFeedback);

        orderProducts = new ArrayList<>();
        // Removes repeated order lines by toBuyStoreProductId and keeps the first one, so ids A,
        // B, A give A, B. Once a product has been kept, a line with an empty id is also dropped.
        // The first line is always kept, because the inner loop does not run on an empty list.
        for (int i = 0; i < order.details.size(); i++) {
            boolean flag = true;
            for (DeliveryOrderProduct product : orderProducts) {
                if (order.details.get(i).toBuyStoreProductId.equals("")) {
                    flag = false;
                    break;
                } else if (product.toBuyStoreProductId.equals(order.details.get(i).toBuyStoreProductId)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                orderProducts.add(order.details.get(i));
            }
        }
        // orderProducts was reassigned above, so the adapter is pointed at the new list before it
        // refreshes.
        adapter.feedbacks = feedbacks;
        adapter.products = orderProducts;
        adapter.notifyDataSetChanged();

        // load the courier's portrait
        getRootHelper().showLoading();
        String courierId = order.courierId;
        ResultCallback<String> portraitCallback = courierPortraitCallback;
        JSONObject courierParams = new JSONObject();
        HashMap<String, String> courierHeaders = new HashMap<>();
        // The path template users/:user has :user replaced by the courier id; PortraitCallback
        // passes the portrait URL string on to courierPortraitCallback.
        HttpClient.get(HttpHelper.concatReplace(HttpHelper.authorizeBuilder(LoginUser.instance, courierHeaders, "Authorization"),
                ApiClient.baseUrl, "users/:user", ":user", courierId),
                courierParams, courierHeaders, new PortraitCallback(portraitCallback));

        // load feedbacks already given for this order
        getRootHelper().showLoading();
        String objectId = ((BaseModel) order).objectId;
        ResultCallback<ArrayList<DeliveryOrderFeedback>> listCallback = commentariesCallback;
        HashMap<String, String> headers = new HashMap<>();
        JSONObject params = HttpHelper.authorizeJson(LoginUser.instance, headers, "Authorization");
        try {
            // The order id is sent as toBuyOrderId to limit the result to this order. A
            // JSONException here is ignored and the request is sent without it.
            params.put("toBuyOrderId", objectId);
        } catch (JSONException e) {
        }
        HttpClient.get(HttpHelper.concat(new StringBuilder(), ApiClient.baseUrl, "commentaries"),
                params, headers, new DeliveryOrderFeedbackListHandler(listCallback));

        String orderRateScreen = AnalyticsLogger.orderRateScreen;
        AnalyticsLogger.logPageView(this, "order_rate");
    }

    /**
     * Writes the fetched URL onto each courier entry and refreshes only that row. On failure the
     * entries are left as they are and only the loading indicator is cleared.
     */
    public ResultCallback<String> courierPortraitCallback = (isSuccess, data, error) -> {

        String courierPortraitUrl = data;
        if (isSuccess == true) {

            for (int i = 0; i < feedbacks.size(); ++i) {
                if (feedbacks.get(i).type == FeedbackPrototype.Type.Courier) {
                    feedbacks.get(i).portraitImageURL = courierPortraitUrl;
                    adapter.notifyItemChanged(i);
                }
            }
        }
        getRootHelper().hideLoading();
    };

    /**
     * Merges feedback the server already holds for this order into the local entries, locks those
     * entries, and brings back the saved product likes.
     */
    public ResultCallback<ArrayList<DeliveryOrderFeedback>> commentariesCallback = (isSuccess, data, error) -> {

        ArrayList<DeliveryOrderFeedback> commentaries = data;
        if (isSuccess == true) {
            DeliveryOrderFeedback existCourierFeedback = findCourierFeedback(commentaries);
            DeliveryOrderFeedback existStoreFeedback = findStoreFeedback(commentaries);
            //已经评论过骑手过了，进行赋值
            if (existCourierFeedback != null) {
                // Fields are copied into the existing object instead of swapping in the server
                // object, so indexOf on feedbacks still finds the row to refresh.
                courierFeedback.editable = false;
                courierFeedback.feedbackTags = existCourierFeedback.feedbackTags;
                courierFeedback.content = existCourierFeedback.content;
                courierFeedback.star = existCourierFeedback.star;

                adapter.notifyItemChanged(feedbacks.indexOf(courierFeedback));
            }

            if (existStoreFeedback != null) {
                storeFeedback.editable = false;
                storeFeedback.feedbackTags = existStoreFeedback.feedbackTags;
                storeFeedback.content = existStoreFeedback.content;
                storeFeedback.star = existStoreFeedback.star;
                storeFeedback.productCommentariesJSONArray = existStoreFeedback.productCommentariesJSONArray;
                adapter.notifyItemChanged(feedbacks.indexOf(storeFeedback));

                // Restores like states by matching each kept product's toBuyStoreProductId against
                // orderProductId in the saved commentaries. hasIsLike marks products whose state
                // came from the server.
                for (DeliveryOrderProduct product : orderProducts) {
                    for (int i = 0; i < existStoreFeedback.productCommentaries.size(); i++) {
                        ProductCommentaries productCommentaries = existStoreFeedback.productCommentaries.get(i);
                        if (product.toBuyStoreProductId.equals(productCommentaries.orderProductId)) {
                            product.isLike = productCommentaries.isLike;
                            product.hasIsLike = true;
                        }
                    }
                }
                adapter.commentMode = existStoreFeedback.editable;
                adapter.notifyDataSetChanged();
            }

            // The send button is made visible here, and only when at least one entry is still
            // editable after the merge.
            if (!allFeedbacksSubmitted()) sendButton.setVisibility(View.VISIBLE);

        } else {
            // An empty server message is replaced by the network error text. true is passed on to
            // ConditionalFinishCallback through showErrorDialog.
            String err = error.message;
            if (err.isEmpty()) err = getString(R.string.remind_feedback_network_error);

            showErrorDialog(this, true, err);
        }
        getRootHelper().hideLoading();
    };

    /**
     * Runs once for each posted entry, in whatever order the responses arrive.
     */
    public ResultCallback<DeliveryOrderFeedback> submitCallback = (isSuccess, data, error) -> {

        DeliveryOrderFeedback feedback = data;
        if (isSuccess == true) {
            setResult(RESULT_OK);

            // The server's copy is merged into the local entry of the same type and that entry is
            // locked, so the next submit skips it.
            switch (feedback.type) {
                case Courier:
                    courierFeedback.editable = false;
                    courierFeedback.feedbackTags = feedback.feedbackTags;
                    courierFeedback.content = feedback.content;
                    courierFeedback.star = feedback.star;

                    adapter.notifyItemChanged(feedbacks.indexOf(courierFeedback));
                    break;

                case Store:
                    storeFeedback.editable = false;
                    storeFeedback.feedbackTags = feedback.feedbackTags;
                    storeFeedback.content = feedback.content;
                    storeFeedback.star = feedback.star;
                    // The store entry keeps the local like array that was sent, not any value from
                    // the response.
                    storeFeedback.productCommentariesJSONArray = productCommentariesArray;

                    adapter.notifyDataSetChanged();
                    adapter.notifyItemChanged(feedbacks.indexOf(storeFeedback));
                    break;

                default:
                    break;
            }
        } else {
            failedRequests.incrementAndGet();
        }

        // Only the response that brings the counter to zero runs the summary below; earlier
        // responses only record success or failure. Example with two posts where the courier post
        // fails: the first response counts one failure and leaves 1, and the second leaves 0 and
        // takes the error branch.
        int remaining = pendingRequests.decrementAndGet();
        if (remaining == 0) {
            if (failedRequests.get() == 0) {

                if (allFeedbacksSubmitted()) sendButton.setVisibility(View.GONE);

                // Averages the stars of every locked entry, including entries saved before this
                // screen opened. Courier 5 and store 3 give 8 / 2 = 4, which qualifies; 5 and 2
                // give 3.5, which does not.
                boolean mustGiveHighReview = false;
                double totalRatings = 0;
                int totalEntries = 0;
                for (DeliveryOrderFeedback orderFeedback : feedbacks) {
                    if (orderFeedback.editable == false) {
                        totalRatings += orderFeedback.star;
                        ++totalEntries;
                    }
                }
                if (totalEntries > 0 && (totalRatings / totalEntries) >= 4) {
                    mustGiveHighReview = true;
                }

                if (isFinishing() == false) {
                    // The app-rating prompt appears only for a high average while the stored flag
                    // under the localized rate_our_apps_key is false; otherwise a plain finished
                    // dialog is shown. Neither dialog opens if the activity is already finishing.
                    boolean haveReviewedForever = Prefs.getBoolean(appContext, getLocalizedString("rate_our_apps_key"), false);
                    if (mustGiveHighReview && (!haveReviewedForever)) {
                        showConfirmDialogFull(
                            getString(R.string.feedback_finished_dialog_title),
                            getLocalizedFormat("feedback_finished_dialog_message", getString(R.string.rate_our_apps_platform)),
                            getString(R.string.goto_feedback),
                            getString(R.string.button_close),
                            false,
                            new RateAppDialogCallback(this)
                        );
                    } else {
                        showConfirmRes(R.string.dialog_notification, R.string.feedback_finished_dialog_title, R.string.button_close, new FeedbackCloseCallback(this));
                    }
                }
            } else {
                // Cleared so the next batch counts from zero. false is passed on to
                // ConditionalFinishCallback to mark this as a submit failure.
                failedRequests.set(0); // reset

                String err = (error != null && error.message != null) ? error.message : "";
                if (err.isEmpty()) err = getString(R.string.remind_feedback_network_error);

                showErrorDialog(this, false, err);
            }
        }
        getRootHelper().hideLoading();
    };

    @Override
    public void onBackPressed() {
        // Closes with the slide animation and sets no result, unlike the toolbar button when the
        // screen was opened from the remind dialog.
        finishSlideRight();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            switch (fromSource) {
                case "FROM_FEEDBACK_REMIND_DIALOG":
                    //隐藏提醒评论
                    Context context = appContext;
                    // Stores the order's expected time under FEEDBACK_SKIPPED_EXPECTED_TIME,
                    // calling Prefs.init before Prefs.editor is used. Without an expected time
                    // nothing is stored, but RESULT_OK is still set.
                    Date expectedTime = order.expectedTime;
                    if (expectedTime != null) {
                        long time = expectedTime.getTime();
                        Prefs.init(context);
                        Prefs.editor.putLong("FEEDBACK_SKIPPED_EXPECTED_TIME", time);
                        Prefs.editor.commit();
                    }

                    setResult(RESULT_OK);
                    break;
                case "FROM_DELIVERY_ORDER_DETAIL_ACTIVITY":
                default:
                    break;
            }
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void showErrorDialog(DeliveryOrderFeedbackActivity ctx, boolean isCourier, String message) {

        // Returns early once the activity is finishing, so a late response does not open a dialog.
        // The boolean goes unchanged to ConditionalFinishCallback: load failures pass true and
        // submit failures pass false.
        if (ctx.isFinishing()) return;
        ctx.showConfirmText(
            ctx.getString(R.string.remind),
            message,
            ctx.getString(R.string.button_ok),
            new ConditionalFinishCallback(ctx, isCourier));
    }

    // opens the store page of this app, falling back to the web page
    public static void openAppStorePage(DeliveryOrderFeedbackActivity activity) {
        try {
            // If no app can handle the market URL, the ActivityNotFoundException is caught and the
            // web store URL for the same package is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.marketUrl("com.norladex.comCommunity"))));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.playStoreUrl("com.norladex.comCommunity"))));
        }
    }

    /**
     * On success the store returned by the server is put into the manager's map under its objectId
     * and at the front of its list, the heart turns on, and a RESULT_CANCELED result carrying
     * EXTRA_IS_FAV_CHANGED is set for the caller. On failure the heart is set back to off and no
     * message is shown.
     */
    public void addFavoriteStore(DeliveryStore deliveryStore) {
        getRootHelper().showLoading();
        ToBuyApi.addFavorite(deliveryStore.objectId,new ResultCallback<DeliveryStore>() {
            @Override
            public void onResult(boolean isSuccess, DeliveryStore data, ApiClient.ApiError error) {
                if (isSuccess) {
                    FavoriteStoreManager manager = FavoriteStoreManager.getInstance();
                    ((Map) manager.storesById).put(data.objectId, data);
                    ((ArrayList) manager.storeList).add(0, data);
                    showToastResShort(R.string.add_favorite_success);
                    if (!favoriteChanged) {
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                    }
                    adapter.isFavorite = true;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.isFavorite = false;
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
                getRootHelper().hideLoading();
            }
        });
    }

    /**
     * Works like addFavoriteStore in reverse: on success the returned store is removed from the
     * manager and the heart is cleared; on failure a toast is shown and the heart is set back on.
     */
    public void removeFavoriteStore(DeliveryStore deliveryStore) {
        getRootHelper().showLoading();
        ToBuyApi.removeFavorite(deliveryStore.objectId,new ResultCallback<DeliveryStore>() {
            @Override
            public void onResult(boolean isSuccess, DeliveryStore data, ApiClient.ApiError error) {
                if (isSuccess) {
                    FavoriteStoreManager.getInstance().remove(data);
                    showToastResShort(R.string.remove_favorite_success);
                    if (!favoriteChanged) {
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                    }
                    adapter.isFavorite = false;
                    adapter.notifyDataSetChanged();
                } else {
                    showToastResShort(R.string.remove_favorite_fail);
                    adapter.isFavorite = true;
                    adapter.notifyDataSetChanged();
                }
                getRootHelper().hideLoading();
            }
        });
    }

    /**
     * Called by the adapter on every like toggle. Each call appends one entry keyed by the
     * product's toBuyStoreProductId, and the array goes with the next submission.
     */
    public void onProductLikeChanged(DeliveryOrderProduct orderProduct, boolean isLike) {

        ProductCommentaries productCommentaries = new ProductCommentaries();
        productCommentaries.isLike = isLike;
        productCommentaries.orderProductId = orderProduct.toBuyStoreProductId;
        productCommentariesArray.put(productCommentaries.toJsonObject());
    }

    public final void submitFeedbacks() {
        hideSoftInput();
        // A batch is still in flight, so taps are ignored until every response has arrived.
        if (pendingRequests.get() != 0) return;

        // canSubmit becomes true at the first entry that passes. When likes were given and
        // storeRateRequired is set, only an editable store entry with stars passes; otherwise any
        // editable entry with stars passes. With the courier unrated and the store rated 4, the
        // courier entry fails and the store entry passes. If no entry passes, the message from the
        // last failing entry is shown.
        boolean canSubmit = false;
        for (DeliveryOrderFeedback feedback : feedbacks) {
            // 有商品评论的情况下不能为空
            if (productCommentariesArray.length() > 0 && storeRateRequired) {
                if (!feedback.type.equals(FeedbackPrototype.Type.Store) || !feedback.editable || feedback.star == 0) {
                    errorMessage = getString(R.string.no_store_rate);
                    continue;
                }
            } else {
                if (!feedback.editable || feedback.star == 0) {
                    errorMessage = getString(R.string.message_feedback_send_error_empty);
                    continue;
                }
            }
            canSubmit = true;
            break;
        }

        if (!canSubmit) {
            showToastTextShort(errorMessage);
            return;
        }

        // Every post is counted before the first one is sent, so the counter already holds the
        // full batch size when any response decrements it.
        for (DeliveryOrderFeedback feedback : feedbacks) {
            if (feedback.editable == true && feedback.star != 0) {
                pendingRequests.incrementAndGet();
            }
        }

        for (DeliveryOrderFeedback feedback : feedbacks) {
            if (feedback.editable == true && feedback.star != 0) {
                getRootHelper().showLoading();
                FeedbackPrototype courierFeedback = findCourierFeedback(feedbacks);
                FeedbackPrototype storeFeedback = findStoreFeedback(feedbacks);

                // Logged once for each posted entry with both current star values. Both lookups
                // find an entry because onCreate always adds both.
                AnalyticsLogger.logOrderRate(this, courierFeedback.star, storeFeedback.star);

                String objectId = ((BaseModel) order).objectId;
                String typeString = feedback.type.getTypeString();
                double star = feedback.star;
                ArrayList<String> feedbackTags = feedback.feedbackTags;
                String content = feedback.content;

                JSONArray productCommentariesArray = this.productCommentariesArray;
                ResultCallback<DeliveryOrderFeedback> callback = submitCallback;
                HashMap<String, String> headers = new HashMap<>();
                JSONObject params = HttpHelper.authorizeJson(LoginUser.instance, headers, "Authorization");
                try {
                    // tags are sent as one comma separated value
                    if (feedbackTags.size() != 0) {
                        String tags = "";
                        for (int i = 0; i < feedbackTags.size(); i++) {
                            tags = tags + feedbackTags.get(i);
                            if (i != feedbackTags.size() - 1) {
                                tags = tags + ",";
                            }
                        }
                        params.put("tag", tags);
                    }
                    params.put("toBuyOrderId", objectId);
                    params.put("type", typeString);
                    params.put("star", star);
                    // Empty content and an empty like array are left out of the request instead of
                    // being sent empty.
                    if (content.length() != 0) {
                        params.put("content", content);
                    }
                    if (productCommentariesArray.length() != 0) {
                        params.put("productCommentaries", productCommentariesArray);
                    }
                } catch (JSONException e) {
                }
                // OrderFeedbackHandler reports each response to submitCallback, which does the
                // counting down.
                HttpClient.post(HttpHelper.concat(new StringBuilder(), ApiClient.baseUrl, "commentary"),
                        params, headers, new OrderFeedbackHandler(callback));
            }
        }
    }

    /**
     * Returns the first courier entry in the given list, or null if there is none. It is used on
     * server results and on the local list.
     */
    public final DeliveryOrderFeedback findCourierFeedback(ArrayList<DeliveryOrderFeedback> feedbacks) {
        for (DeliveryOrderFeedback feedback : feedbacks) {
            if (feedback.type == FeedbackPrototype.Type.Courier) {
                return feedback;
            }
        }
        return null;
    }

    /**
     * Same search as findCourierFeedback, for the store type.
     */
    public final DeliveryOrderFeedback findStoreFeedback(ArrayList<DeliveryOrderFeedback> feedbacks) {
        for (DeliveryOrderFeedback feedback : feedbacks) {
            if (feedback.type == FeedbackPrototype.Type.Store) {
                return feedback;
            }
        }
        return null;
    }

    /**
     * True when no entry is editable, and also for an empty list. The callbacks use it to show or
     * hide the send button.
     */
    public boolean allFeedbacksSubmitted() {
        for (DeliveryOrderFeedback feedback : feedbacks) {
            if (feedback.editable) {
                return false;
            }
        }
        return true;
    }
}
