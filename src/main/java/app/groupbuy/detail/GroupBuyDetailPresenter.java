/*
 * Drives the group-buy detail screen: it loads data into shared fields and turns user actions into
 * network requests or new screens, casting its view to the detail fragment for every UI change.
 * Loading runs as a chain: bindViews calls fetchMaxExpectedHour, which reads the cached hour
 * limit, then fetches the group buy, then onGroupBuyLoaded rebuilds state, binds the UI and starts
 * the store and analysis loads. groupBuy, store, state and maxExpectedHour are shared by the
 * actions. state stays null until the first successful load, so the edit-time actions need that
 * load first.
 */
package app.groupbuy.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.norladex.comCommunity.GroupBuyEditTimeActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.VelneZo.SubPages.GroupVelnezoActivity;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu.NormalGroupBuyStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu.SystemGroupBuyStoreMenuActivity;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.managementAnalysis.ManagementAnalysis;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.BaseActivity;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.analysis.ManagementAnalysisApi;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.community.storage.DeliveryTextHandler;
import app.community.storage.GroupBuyStatus;
import app.community.storage.GroupBuyDetailCallback;
import app.community.storage.ToBuyApi;
import app.util.DebugLog;
import app.update.DateUtils;
import app.update.HttpClient;
import app.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDetailPresenter implements GroupBuyDetailContract {

  /**
   * Every UI call casts it to GroupBuyDetailFragment or BaseFragment, so only that fragment works
   * as the view.
   */
  public final GroupBuyDetailView view;
  /**
   * Upper bound, in hours after creation, for a new expected time. It is replaced by the cached
   * value when that load succeeds and keeps its previous value otherwise.
   */
  public int maxExpectedHour = 48;
  public String groupBuyId = "";
  public String buyerUserId = "";

  /**
   * groupBuy and store start as empty models so they can be read before the first load; the
   * fetched objects replace them.
   */
  public DeliveryGroupBuy groupBuy = new DeliveryGroupBuy();
  public DeliveryStore store = new DeliveryStore();
  /**
   * Null until onGroupBuyLoaded succeeds; the refreshEditTime methods read it without a check.
   */
  public GroupBuyStatus state;

  /**
   * submitOrder sets it, so a second tap sends nothing while it is still true.
   */
  public AtomicBoolean requestInProgress = new AtomicBoolean(false);

  /**
   * When true, the next successful load opens the share dialog once; the constructor seeds it from
   * isFromPayFinish.
   */
  public AtomicBoolean detailRefreshPending = new AtomicBoolean(false);

  public GroupBuyDetailPresenter(String groupBuyId, String buyerUserId, boolean isFromPayFinish ,GroupBuyDetailView view) {
    this.groupBuyId = groupBuyId;
    this.buyerUserId = buyerUserId;
    this.view = view;
    detailRefreshPending.set(isFromPayFinish);
  }

  /**
   * Shows one dialog for the first order of the logged-in user that was not accepted, with its
   * rejection comment replacing {message} in the string.
   */
  public final void showRejectedOrderDialog() {
    for (DeliveryGroupBuyOrder order : this.groupBuy.details) {
      // Matches against the logged-in user, not buyerUserId.
      if (order.buyer.userId.equals(LoginUser.instance.getUserId()) && !order.accepted) {
        GroupBuyDetailFragment frag = (GroupBuyDetailFragment) this.view;
        FragmentActivity activity = frag.getActivity();
        if (activity instanceof BaseActivity) {

          String message = frag.getString(R.string.group_buy_order_canceled).replace("{message}", order.rejectedComment);
          ((BaseActivity) activity).showConfirmText(frag.getString(R.string.group_buy_error_occurred_title), message, frag.getString(R.string.button_ok), null);
        }
        // The loop stops at that order even when the activity is not a BaseActivity and nothing
        // was shown.
        break;
      }
    }
  }
  
  /**
   * Three cases: system groups post the order straight to the server; other groups with a zero
   * current amount get an error; the rest pass a date check and open the checkout screen with
   * request code 48.
   */
  public void submitOrder(Context context) {
    if (this.groupBuy.isSystemGroup()) {
      // getAndSet lets only the first call through while the flag is true; later taps return
      // without another request.
      if (!this.requestInProgress.getAndSet(true)) {
        ((BaseFragment) this.view).getLoadingHelper().show();
        String groupBuyObjectId = this.groupBuy.objectId;
        CreateGroupBuyOrderCallback handler = new CreateGroupBuyOrderCallback(this);
        HashMap<String, String> headers = new HashMap<>();
        // headers is handed to buildAuthParams with the Authorization name, then sent together
        // with the body it returns.
        JSONObject json = HttpHelper.buildAuthParams(LoginUser.instance, headers, "Authorization");
        try {
          json.put("deviceType", "android");
          String appVersion = "1.0";
          try {
            // A failed package lookup keeps 1.0 as the version. A failed put leaves the body as it
            // was built, and the request is still sent.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
          } catch (Exception e) {
            // keep the default version
          }
          json.put("appVersion", appVersion);
        } catch (Exception e) {
          // parameters are optional
        }
        // The placeholder becomes the group's objectId: for objectId g1 the URL is the base URL
        // plus groupBuys/g1/systemGroupOrder.
        String url = "groupBuys/:groupBuyId/systemGroupOrder";
        url = url.replace(":groupBuyId", groupBuyObjectId);
        url = ApiClient.baseUrl + url;
        HttpClient.post(url, json, headers, new GroupBuyDetailCallback(handler));
      }
      // System groups never reach the zero-amount or date checks.
      return;

    } else if (this.groupBuy.vCurrentAmount == 0) {
      ((GroupBuyDetailFragment) this.view).showErrorDialog(R.string.prompt_no_groupbuy_order_items);
    } else {
      
      Date expected = (Date) this.groupBuy.expectedTime;
      Calendar calendar = Calendar.getInstance();
      long nowMillis = calendar.getTimeInMillis();
      // Whole-day numbers since the epoch, in local time; e.g. 1.5 days of millis gives day 1.
      // Time of day is ignored.
      long expectedTimeDay = (expected.getTime() + calendar.getTimeZone().getOffset(expected.getTime())) / (24 * 60 * 60 * 1000);
      long todayTimeDay = (nowMillis + calendar.getTimeZone().getOffset(nowMillis)) / (24 * 60 * 60 * 1000);
      // Only the day counts. An expected time earlier today still passes, while any earlier day,
      // such as day 19000 against today 19001, shows the over-expected-time error.
      boolean is = expectedTimeDay >= todayTimeDay;
      boolean beforeToday = !is;
      if (beforeToday) {
        ((GroupBuyDetailFragment) this.view).showErrorDialog(R.string.group_buy_over_expected_time);
      } else {
        // Carries the store, the products from getProducts(true), the total, the landmark and the
        // whole group buy to the checkout activity.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PRODUCT_ID", this.store.objectId);
        DebugLog.log("orderList Remove=" + Arrays.toString(this.groupBuy.getProducts(true).toArray()));
        intent.putExtra("EXTRA_ORDER_LIST", this.groupBuy.getProducts(true));
        intent.putExtra("EXTRA_TOTAL_PRICE", this.groupBuy.vCurrentAmount);
        intent.putExtra("EXTRA_STORE_NAME", this.store.name);
        intent.putExtra("EXTRA_LANDMARK_ID", this.groupBuy.landmarkId);
        intent.putExtra("EXTRA_GROUPBUY", this.groupBuy);
        BaseFragment fragment = (GroupBuyDetailFragment) this.view;
        intent.setClass(fragment.getContext(), GroupVelnezoActivity.class);
        fragment.openPageForResultFromRight(intent, 48);
      }
    }
  }

  /**
   * Opens the edit-time screen only when the current status allows modification; state must
   * already be loaded.
   */
  public void refreshEditTimeIfAllowed() {
    if (this.state.canModify) {
      this.openEditTimeScreen();
    }

  }

  /**
   * Posts a dismiss request for groupBuyId with the auth body. The callback hides the loader shown
   * here in both outcomes, and on success it reruns the whole load chain so the screen shows the
   * new status.
   */
  public void dismissGroupBuy() {
    ((BaseFragment) this.view).getLoadingHelper().show();
    final ResultCallback handler = new ResultCallback() {
      @Override
      public void onResult(boolean success, Object data, ApiClient.ApiError error) {
        String json = (String) data;
        DebugLog.log("dismissGroupBuy: " + success + ": " + error.message);
        if (success) {
          ((GroupBuyDetailFragment) GroupBuyDetailPresenter.this.view).showToastRes(R.string.cancel_groupbuy_success);
          GroupBuyDetailPresenter.this.fetchMaxExpectedHour(null);

        } else {
          ((GroupBuyDetailFragment) GroupBuyDetailPresenter.this.view).showToastRes(R.string.cancel_groupbuy_fail);
        }
        ((BaseFragment) GroupBuyDetailPresenter.this.view).getLoadingHelper().hide();
      }
    };
    String url = "groupBuys/:groupBuyId/dismiss";
    url = url.replace(":groupBuyId", this.groupBuyId);
    url = ApiClient.baseUrl + url;
    HashMap<String, String> headers = new HashMap<>();
    JSONObject json = HttpHelper.buildAuthParams(LoginUser.instance, headers, "Authorization");

    try {
      json.put("groupBuyId", this.groupBuyId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    HttpClient.post(url, json, headers, new DeliveryTextHandler(handler));
  }

  /**
   * Checks whether any day between the earliest and latest allowed expected times still has an
   * open service slot, and opens the edit-time activity with request code 49 only if one does.
   * Groups without a region get a toast; system groups return with no feedback.
   */
  public final void openEditTimeScreen() {

    if (this.groupBuy.region == null) {
      ((GroupBuyDetailFragment)view).showToastRes(R.string.group_buy_cannot_edit_time);
    } else {
      if (this.groupBuy.isSystemGroup()) {
        return;
      }

      // The service-time lookup below reads the region from the store, so it is copied in first.
      this.store.currentRegion = this.groupBuy.region;
      Date minExpectedTime = new Date();
      // Earliest time is now plus the store's current gap in minutes; a gap of 30 gives now + 30
      // minutes.
      minExpectedTime.setTime(minExpectedTime.getTime() + ((long) this.store.getExpectedGapNow() * 60 * 1000));

      Date maxExpectTime = new Date(((DeliveryGroupBuy) this.groupBuy).createdAt.getTime());
      // Latest time is creation time plus maxExpectedHour hours; a group created at 10:00 with 48
      // gives 10:00 two days later.
      maxExpectTime.setTime(maxExpectTime.getTime() + this.maxExpectedHour * 60 * 60 * 1000);

      ArrayList<Date> editDate = new ArrayList();
      editDate.add(minExpectedTime);
      editDate.add(maxExpectTime);
      ServiceTime editTime = new ServiceTime();
      editTime.time = editDate;
      ArrayList<ServiceTime> editTimeList = new ArrayList();
      // The window is wrapped as a single ServiceTime so filterServiceTimes can test each day's
      // slots against it.
      editTimeList.add(editTime);
      // the time can be edited only if some day in the range still has an open service time
      boolean canModifyTime = false;
      // If getDatesBetween returns no dates, the loop does not run and the cannot-edit toast is
      // shown.
      Date[] dates = DateUtils.getDatesBetween(minExpectedTime, maxExpectTime);
      int count = dates.length;

      for(int index = 0; index < count; ++index) {
        Date date = dates[index];
        // For each day, the store's and the region's service times are built along with the
        // store's suspensions and filtered to the window; the first non-empty result is enough.
        if (ToBuyApi.filterServiceTimes(ToBuyApi.buildServiceTimes(date, this.store.serviceTimes, this.store.currentRegion.serviceTimes, this.store.suspendTimeList), editTimeList, false).size() != 0) {
          canModifyTime = true;
          break;
        }
      }

      if (canModifyTime) {

        GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) view;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUPBUY_ID", this.groupBuy.objectId);
        bundle.putSerializable("EXTRA_GROUP_DEADLINE_TIME", this.groupBuy.deadline);
        bundle.putSerializable("EXTRA_GROUP_EXPECTED_TIME", this.groupBuy.expectedTime);
        bundle.putSerializable("EXTRA_STORE", this.store);
        bundle.putSerializable("EXTRA_GROUPBUY_CREATED_DATE", this.groupBuy.createdAt);
        bundle.putSerializable("EXTRA_REGION", this.groupBuy.region);
        intent.setClass(fragment.getActivity(), GroupBuyEditTimeActivity.class);
        intent.putExtras(bundle);
        fragment.openPageForResultFromRight(intent, 49);
      } else {
        // maxExpectedHour is put into the toast text through String.format.
        Object[] args = new Object[]{this.maxExpectedHour};
        ((GroupBuyDetailFragment) this.view).showToast(String.format(((GroupBuyDetailFragment) this.view).getString(R.string.group_buy_cannot_edit_time_now), args));
      }
    }
  }

  /**
   * Asks for confirmation first. Only the positive button sends the end-early request, and
   * GroupBuyEndEarlyCallback handles the reply.
   */
  public void remindEndEarly() {
    BaseActivity.DialogCallback callback = new BaseActivity.DialogCallback() {
      @Override
      public void onPositive() {
        GroupBuyDetailPresenter presenter = GroupBuyDetailPresenter.this;
        String expectTime = DateUtils.formatDate(presenter.groupBuy.expectedTime);
        // System groups send an empty expected time instead of the formatted date.
        expectTime = presenter.groupBuy.isSystemGroup() ? "" : expectTime;
        // Offset from UTC in whole minutes; 28,800,000 ms becomes 480.
        int utcOffsetMinutes = (int) DateUtils.getTimeDifferenceWithUTC() / 60000;
        ((BaseFragment) presenter.view).getLoadingHelper().show();
        ToBuyApi.endGroupBuyEarly(presenter.groupBuyId, expectTime, "", true, utcOffsetMinutes, new GroupBuyEndEarlyCallback(presenter));
      }

      @Override
      public void onNegative() {
      }
    };
    GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) this.view;
    // If building or showing the dialog throws, the exception is printed and the action does
    // nothing.
    try {
      fragment.showDialog(fragment.getString(R.string.remind),
          fragment.getString(R.string.group_buy_end_early_dialog_message),
          fragment.getString(R.string.button_ok), callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as refreshEditTimeIfAllowed but gated on state.canDelete; it also needs state to be
   * loaded.
   */
  public void refreshEditTimeIfFlagged() {
    if (this.state.canDelete) {
      this.openEditTimeScreen();
    }

  }

  /**
   * Entry point of the load chain. onFetch is carried through to onGroupBuyLoaded and runs only
   * after a successful group-buy load; pass null for none.
   */
  public final void fetchMaxExpectedHour(Runnable onFetch) {
    ((BaseFragment) this.view).getLoadingHelper().show();
    EntryCache.getInstance().load("GROUPBUY_MAX_EXPECTED_HOUR", false,
        (success, entry, error) -> onMaxHourLoaded(onFetch, success, entry, error));
  }

  /**
   * Looks the store up with the sponsor's coordinates. On failure the previous store, at first an
   * empty one, is kept.
   */
  public final void loadStore(String id) {
    ((BaseFragment) this.view).getLoadingHelper().show();
    ToBuyApi.fetchStoreWithLocation(id, ((DeliveryGroupBuy) this.groupBuy).sponsor.lat, ((DeliveryGroupBuy) this.groupBuy).sponsor.lng, new ResultCallback() {
      @Override
      public void onResult(boolean success, Object datas, ApiClient.ApiError error) {
        DeliveryStore stores = (DeliveryStore) datas;
        if (success) {
          GroupBuyDetailPresenter.this.store = stores;
          // Copies the group's region onto the new store, as openEditTimeScreen also does.
          GroupBuyDetailPresenter.this.store.currentRegion = GroupBuyDetailPresenter.this.groupBuy.region;
        }
        ((BaseFragment) GroupBuyDetailPresenter.this.view).getLoadingHelper().hide();
      }
    });
  }

  /**
   * Extras shared by openEditOrder and openAddOrder; the callers add the entry point and the order
   * details.
   */
  public final Intent buildDetailIntent() {
    Intent intent = new Intent();
    intent.putExtra("EXTRA_PRODUCT_ID", this.store.objectId);
    intent.putExtra("EXTRA_STORE_NAME", this.store.name);
    intent.putExtra("EXTRA_STORE_IS_OPEN", this.store.isOpenNow());
    intent.putExtra("EXTRA_LANDMARK_ID", ((DeliveryGroupBuy) this.groupBuy).landmarkId);
    intent.putExtra("EXTRA_GROUPBUY", this.groupBuy);
    intent.putExtra("EXTRA_REGION", this.groupBuy.region);
    return intent;
  }

  /**
   * On success fills in the favorite and recommendation counts; on failure shows the error
   * message. The loader shown before the request is hidden in both cases.
   */
  public void onAnalysisLoaded(boolean success, ManagementAnalysis analysis, ApiClient.ApiError error) {
    if (success) {

      GroupBuyDetailFragment frag = (GroupBuyDetailFragment) this.view;
      frag.favoriteTextView.setText(frag.getString(R.string.store_fav_count, analysis.favoriteStoreCount));
      frag.likeTextView.setText(frag.getString(R.string.store_recommend_count, analysis.getHighStarCount()));

    } else {
      ((GroupBuyDetailFragment) this.view).showToast(error.message);
    }
    ((BaseFragment) this.view).getLoadingHelper().hide();
  }

  /**
   * Last step of the load chain. On success the order is: the status built from the new group and
   * buyerUserId is bound, then the rejected-order dialog and store load run, then onFetch, then
   * any pending share dialog, then the analysis request. On failure only a toast appears and
   * onFetch is skipped.
   */
  public void onGroupBuyLoaded(Runnable onFetch, boolean success, DeliveryGroupBuy groupBuy, ApiClient.ApiError error) {
    if (success) {
      ((GroupBuyDetailFragment) this.view).clearUnreadBadge(this.groupBuyId);
      this.groupBuy = groupBuy;
      DebugLog.log("orderList Remove=" + Arrays.toString(this.groupBuy.getProducts(true).toArray()));

      this.state = new GroupBuyStatus(this.groupBuy, this.buyerUserId, this.view.getContext());
      ((GroupBuyDetailFragment) this.view).bindGroupBuy(this.groupBuy, this.state);

      showRejectedOrderDialog();
      loadStore(this.groupBuy.storeId);

      if (onFetch != null) {
        onFetch.run();
      }

      if (detailRefreshPending.get()) {
        // Cleared before showing, so later reloads don't open the share dialog again.
        detailRefreshPending.set(false);
        this.showGroupBuyStatus();
      }

      ((BaseFragment) this.view).getLoadingHelper().show();
      ManagementAnalysisApi.fetchManagementAnalysis(this.groupBuy.storeId, this::onAnalysisLoaded);
    } else {
      ((GroupBuyDetailFragment) this.view).showToast(error.message);
    }
    ((BaseFragment) this.view).getLoadingHelper().hide();
  }

  public void onMaxHourLoaded(Runnable onFetch, boolean success, CacheEntry entry, ApiClient.ApiError error) {
    if (success) {
      // A failed cache load keeps the previous hour limit and still goes on to fetch the group
      // buy.
      this.maxExpectedHour = (Integer) entry.value;
    }
    ((BaseFragment) this.view).getLoadingHelper().show();

    ToBuyApi.fetchGroupBuy(groupBuyId, (loaded, groupBuy, loadError) -> onGroupBuyLoaded(onFetch, loaded, groupBuy, loadError));
    ((BaseFragment) this.view).getLoadingHelper().hide();
  }
  /**
   * Wires the fragment's buttons and scroll listener. bindViews passes it as onFetch, so the views
   * already exist, and the listeners are attached only after the first successful load.
   */
  public void bindClickListeners() {
    GroupBuyDetailFragment frag = (GroupBuyDetailFragment) this.view;

    frag.orderEditButton.setOnClickListener(v -> frag.onOrderEditClick(v));
    frag.orderMealButton.setOnClickListener(v -> frag.onOrderMealClick(v));
    frag.orderEditMealButton.setOnClickListener(v -> frag.onOrderEditMealClick(v));
    frag.cancelGroupBuyButton.setOnClickListener(v -> frag.onCancelGroupBuyClick(v));
    frag.confirmGroupBuyButton.setOnClickListener(v -> frag.onConfirmGroupBuyClick(v));
    frag.allDetailTextView.setOnClickListener(v -> frag.onAllDetailClick(v));
    frag.shareButton.setOnClickListener(v -> frag.onShareClick(v));
    frag.editDeadlineTextView.setOnClickListener(v -> frag.onEditDeadlineClick(v));
    frag.editExpectedTimeTextView.setOnClickListener(v -> frag.onEditExpectedTimeClick(v));
    frag.endEarlyButton.setOnClickListener(v -> frag.onEndEarlyClick(v));

    frag.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> { frag.onScrollChanged(); });
  }
  public void openGroupBuyInfo() {
    ((GroupBuyDetailFragment) this.view).openOrderDetail(groupBuyId);
  }

  /**
   * Opens the store menu prefilled with the logged-in user's current order. With no order, the
   * products are an empty list and the ids and remarks are empty strings. System groups get the
   * system menu activity, others the normal one, with request code 47.
   */
  public void openEditOrder() {
    Intent intent = this.buildDetailIntent();
    intent.putExtra("EXTRA_FROM", "FROM_GROUP_BUY_EDIT");
    intent.putExtra("EXTRA_GROUPBUY_ID", this.groupBuy.objectId);
    DeliveryGroupBuyOrder currentOrder = this.groupBuy.getOrderByUserId(LoginUser.instance.getUserId());
    intent.putExtra("EXTRA_GROUPBUY_ORDER_PRODUCTS", currentOrder == null ? new ArrayList() : currentOrder.details);
    intent.putExtra("EXTRA_GROUPBUY_ORDER_DETAIL_ID", currentOrder == null ? "" : currentOrder.objectId);
    intent.putExtra("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID", currentOrder == null ? "" : currentOrder.toBuyOrderId);
    intent.putExtra("EXTRA_SYS_GROUPBUY_IS_ENABLE_REMARKS", currentOrder == null ? "" : currentOrder.remarks);

    boolean isSystemGroup = this.groupBuy.isSystemGroup();
    BaseFragment fragment = (GroupBuyDetailFragment) this.view;
    Class<?> menuActivity = isSystemGroup ? SystemGroupBuyStoreMenuActivity.class : NormalGroupBuyStoreMenuActivity.class;
    intent.setClass(fragment.getContext(), menuActivity);
    fragment.openPageForResultFromBottom(intent, 47);
  }

  /**
   * Opens the same menu marked as an add, with an empty product list and no order ids, using
   * request code 47 as edits do.
   */
  public void openAddOrder() {
    Intent intent = this.buildDetailIntent();
    intent.putExtra("EXTRA_FROM", "FROM_GROUP_BUY_ADD");
    intent.putExtra("EXTRA_GROUPBUY_ID", ((DeliveryGroupBuy) this.groupBuy).objectId);
    intent.putExtra("EXTRA_GROUPBUY_ORDER_PRODUCTS", new ArrayList());

    boolean isSystemGroup = this.groupBuy.isSystemGroup();
    BaseFragment fragment = (GroupBuyDetailFragment) this.view;
    Class<?> menuActivity = isSystemGroup ? SystemGroupBuyStoreMenuActivity.class : NormalGroupBuyStoreMenuActivity.class;
    intent.setClass(fragment.getContext(), menuActivity);
    fragment.openPageForResultFromBottom(intent, 47);

  }

  public void showGroupBuyStatus() {
    ((GroupBuyDetailFragment) this.view).showShareDialog(this.groupBuy);
  }

  /**
   * Looks up every view into the fragment's fields and hides the content. It then starts the load
   * chain with bindClickListeners as the step to run after the first load, so the views must be
   * found before that point.
   */
  public void bindViews() {
    GroupBuyDetailFragment frag = (GroupBuyDetailFragment) this.view;
    frag.storeImageView = (ImageView) frag.contentView.findViewById(R.id.storeImageView);
    frag.sponsorImageView = frag.contentView.findViewById(R.id.sponsorImageView);
    frag. sponsorTextView = frag.contentView.findViewById(R.id.sponsorTextView);
    frag. groupNameTextView = frag.contentView.findViewById(R.id.groupNameTextView);
    frag. storeNameTextView = frag.contentView.findViewById(R.id.storeNameTextView);
    frag. rateTextView = frag.contentView.findViewById(R.id.rateTextView);
    frag. favoriteTextView = frag.contentView.findViewById(R.id.favoriteTextView);
    frag.likeTextView = frag.contentView.findViewById(R.id.likeTextView);
    frag.nowTotalTextView = frag.contentView.findViewById(R.id.nowTotalTextView);
    frag.allDetailTextView = frag.contentView.findViewById(R.id.allDetailTextView);
    frag.systemGroupBuyTagTextView = frag.contentView.findViewById(R.id.systemGroupBuyTagTextView);
    frag. statusTextView = frag.contentView.findViewById(R.id.statusTextView);
    frag.payMethodTextView = frag.contentView.findViewById(R.id.payMethodTextView);
    frag.deadlineTimeTextView = frag.contentView.findViewById(R.id.deadlineTimeTextView);
    frag.editDeadlineTextView = frag.contentView.findViewById(R.id.editDeadlineTimeTextView);
    frag.expectedOrCancelTimeTextView = frag.contentView.findViewById(R.id.expectedOrCancelTimeTextView);
    frag.editExpectedTimeTextView = frag.contentView.findViewById(R.id.editExpectedTimeTextView);
    frag.addressTextView = frag.contentView.findViewById(R.id.addressTextView);
    frag.descriptionTextView = frag.contentView.findViewById(R.id.descriptionTextView);
    frag.shareButton = frag.contentView.findViewById(R.id.shareButton);
    frag.endEarlyButton = frag.contentView.findViewById(R.id.endEarlyButton);
    frag.orderMealButton = frag.contentView.findViewById(R.id.orderMealButton);
    frag.cancelGroupBuyButton = frag.contentView.findViewById(R.id.cancelGroupBuyButton);
    frag.confirmGroupBuyButton = frag.contentView.findViewById(R.id.confirmGroupBuyButton);
    frag.orderEditButton = frag.contentView.findViewById(R.id.orderEditButton);
    frag.orderEditMealButton = frag.contentView.findViewById(R.id.orderEditMealButton);
     frag.bottomContainer = frag.contentView.findViewById(R.id.bottomContainer);
     frag.scrollView = frag.contentView.findViewById(R.id.scrollView);
     frag.descriptionGroup = frag.contentView.findViewById(R.id.descriptionGroup);
    ((GroupBuyDetailFragment) this.view).contentView.setVisibility(View.GONE);
    
    fetchMaxExpectedHour(this::bindClickListeners);
  }


}
