/*
 * Shows system notices in a pull-to-refresh list, fetched page by page from a notice endpoint. A
 * refresh requests skip 0 through refreshCallback, which replaces the adapter's list; loading more
 * uses the adapter's item count as skip and appends through loadMoreCallback. Requests include the
 * current delivery location when one is known. The fragment is on EventBus only while resumed:
 * FlagHolder events can trigger a refresh and MessageStub events scroll to the top.
 */
package com.norladex.comCommunity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.systemNotice.SystemNotice;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.ScrollToTopRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import base.app.core.adapter.SystemNoticeAdapter;
import app.analytics.AnalyticsLogger;
import app.callback2.ResultCallback;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.notice.SystemNoticeFetchA;
import app.callback.ThemeUtils;
import app.holder.FlagHolder;
import app.holder.MessageStub;
import app.fragment.push.NoticeRefreshHandler;
import app.helper.HttpHelper;
import app.community.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeFragment extends BaseFragment {

    public ScrollToTopRecyclerView noticeList;
    public PtrClassicFrameLayout refreshLayout;
    public SystemNoticeAdapter noticeAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_system_notice;
    }

    /**
     * Static entry point that refreshes the given fragment; it needs onCreateView to have run,
     * since refreshNotices uses the views and adapter.
     */
    public static void triggerRefresh(SystemNoticeFragment fragment) {
        fragment.refreshNotices();
    }

    /**
     * Replaces the adapter's notices on success and shows a retry toast on failure; in both cases
     * the loading view is hidden.
     */
    public ResultCallback<ArrayList<SystemNotice>> refreshCallback = (success, notices, message) -> {
        if (success) {
            SystemNoticeFragment.this.noticeAdapter.setNotices(notices);
        } else {
            SystemNoticeFragment.this.showToastRes(R.string.error_occur_please_try_again);
        }
        getLoadingHelper().hideLoading();
    };

    /**
     * Same as refreshCallback but appends the page instead of replacing the list.
     */
    public ResultCallback<ArrayList<SystemNotice>> loadMoreCallback = (success, notices, message) -> {
        if (success) {
            SystemNoticeFragment.this.noticeAdapter.addNotices(notices);
        } else {
            SystemNoticeFragment.this.showToastRes(R.string.error_occur_please_try_again);
        }
        getLoadingHelper().hideLoading();
    };

    public final void refreshNotices() {
        getLoadingHelper().showLoading();
        // hasMore is cleared on the adapter before the first page is requested again.
        noticeAdapter.hasMore = Boolean.FALSE;
        // Closes the pull-to-refresh header at once; the loading view shows progress for the
        // request instead.
        refreshLayout.refreshComplete();
        loadNotices(0);
    }

    /**
     * skip chooses the callback: 0 replaces the list and anything else appends. For example, with
     * 20 notices shown, skip 20 and limit 20 request the next page.
     */
    public void loadNotices(int skip) {
        DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        if (location != null) {
            ResultCallback<ArrayList<SystemNotice>> callback = skip == 0 ? refreshCallback : loadMoreCallback;

            HashMap<String, String> headers = new HashMap<>();
            // headers is passed together with the header name "Authorization", and the same map is
            // sent with the post.
            JSONObject parameters = HttpHelper.newAuthorizedBody(LoginUser.instance, headers, "Authorization");
            // A JSONException is only logged, and the request is still posted with whatever fields
            // were set.
            try {
                parameters.put("lng", location.lng);
                parameters.put("lat", location.lat);
                parameters.put("county", location.city);
                parameters.put("districts", location.area);
                parameters.put("type", "deliveryApp");
                parameters.put("skip", skip);
                parameters.put("limit", 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.post(ToBuyApi.getSystemNoticesUrl(), parameters, headers, new SystemNoticeFetchA(callback));
        } else {
            // Without a known location the body carries only type, skip and limit.
            ResultCallback<ArrayList<SystemNotice>> callback = skip == 0 ? refreshCallback : loadMoreCallback;

            HashMap<String, String> headers = new HashMap<>();
            JSONObject parameters = HttpHelper.newAuthorizedBody(LoginUser.instance, headers, "Authorization");
            try {
                parameters.put("type", "deliveryApp");
                parameters.put("skip", skip);
                parameters.put("limit", 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.post(ToBuyApi.getSystemNoticesUrl(), parameters, headers, new SystemNoticeFetchA(callback));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        noticeList = contentView.findViewById(R.id.itemsRecyclerView);
        refreshLayout = contentView.findViewById(R.id.ptrClassicFrameLayout);

        noticeAdapter = new SystemNoticeAdapter();

        // Tapping a notice opens its content in a web view, and the adapter's load-more hook
        // fetches the next page.
        noticeAdapter.onItemClick = notice -> onNoticeClicked(notice);

        noticeAdapter.loadMoreListener = () -> loadMoreNotices();

        noticeList.setLayoutManager(new LinearLayoutManager(getContext()));
        noticeList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        noticeList.setAdapter(noticeAdapter);

        refreshLayout.setHeaderView(ThemeUtils.wrapHeader(refreshLayout.getHeader()));
        refreshLayout.setPtrHandler(new NoticeRefreshHandler(this));
        // The first page loads as soon as the view is built.
        refreshNotices();
        AnalyticsLogger.logPageView(getContext(), "post_list");
        return contentView;
    }

    public void onEvent(FlagHolder holder) {
        // Only an enabled flag triggers a refresh.
        if (holder.enabled) refreshNotices();
    }

    public final void loadMoreNotices() {
        getLoadingHelper().showLoading();
        // The adapter's current item count is used as skip, so the next page starts after the last
        // notice shown.
        loadNotices(noticeAdapter.getItemCount());
    }

    public void onNoticeClicked(SystemNotice notice) {
        // Notices with empty content are not opened; content is passed to WebviewActivity as its
        // URL.
        if (!notice.content.isEmpty()) {
            AnalyticsLogger.logGroupBuyTitleItem(getContext(), notice.title);
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra("EXTRA_WEBVIEW_URL", notice.content);
            intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.system_notice_content));
            openPageFromRight(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause, paired with registering in onResume, means events are
        // delivered only while the fragment is resumed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void onEvent(MessageStub messageStub) {
        noticeList.scrollToTop(false);
    }
}
