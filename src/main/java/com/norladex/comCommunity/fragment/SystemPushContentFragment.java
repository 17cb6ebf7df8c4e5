/*
 * Shows a pull-to-refresh, paged list of system push messages. onCreateView builds the adapter and
 * refresh layout, gives their handler objects this fragment, and loads the first page. loadData
 * replaces the list from offset 0, while loadMore asks for the page after the items already shown.
 * While resumed, the fragment takes EventBus events: a MessageStub scrolls the list to the top and
 * an enabled EnabledHolder reloads. loadData and loadMore use adapter and refreshLayout, so they
 * must run only after onCreateView has set them.
 */
package com.norladex.comCommunity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.view.ScrollToTopRecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import app.delivery.adapter.SystemPushAdapter;
import app.analytics.AnalyticsLogger;
import app.fragment.push.PushContentCallback;
import app.fragment.push.PushContentRefreshHandler;
import app.fragment.push.PushLandingHandler;
import app.fragment.push.SystemPushCallback;
import app.holder.EnabledHolder;
import app.holder.MessageStub;
import app.community.api.ApiClient.ApiError;
import app.callback.ThemeUtils;
import app.model.message.MessageLoader;
import app.callback2.ResultCallback;

public class SystemPushContentFragment extends BaseFragment {

    public ScrollToTopRecyclerView recyclerView;
    public SystemPushAdapter adapter;
    public PtrClassicFrameLayout refreshLayout;

    public static void reload(SystemPushContentFragment fragment) {
        fragment.loadData();
    }

    // Loads the next page, using the current item count as offset
    public static void loadMore(SystemPushContentFragment fragment) {
        fragment.getLoadingHelper().showLoading();
        // The offset is the adapter's item count, so after a first page of 50 items the next
        // request starts at 50.
        MessageLoader.loadMessages(fragment.adapter.getItemCount(),
                new SystemPushCallback(fragment));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_system_push_content;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        recyclerView = contentView.findViewById(R.id.itemsRecyclerView);
        refreshLayout = contentView.findViewById(R.id.ptrClassicFrameLayout);

        adapter = new SystemPushAdapter();
        // Both listeners are given this fragment, so what they trigger acts on this fragment's
        // list.
        adapter.actionListener = new PushLandingHandler(this);
        adapter.loadMoreListener = new PushContentCallback(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        refreshLayout.setHeaderView(ThemeUtils.wrapHeader(refreshLayout.getHeader()));
        refreshLayout.setPtrHandler(new PushContentRefreshHandler(this));

        // The first page is requested as soon as the views are wired, with no separate trigger.
        loadData();

        AnalyticsLogger.logPageView(getContext(), "notification_list");

        return contentView;
    }

    /**
     * Registering here and unregistering in onPause means the onEvent methods only receive events
     * while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register event bus
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister event bus
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public final void loadData() {
        getLoadingHelper().showLoading();
        // A full reload may be followed by more pages again, so the end-of-data flag set by an
        // earlier short page is cleared.
        adapter.noMoreData = false;
        // Any pull-to-refresh indicator is closed before the request is sent, not when its result
        // arrives.
        refreshLayout.refreshComplete();
        MessageLoader.loadMessages(0, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object result, ApiError error) {
                List items = (ArrayList) result;
                if (success) {
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    // A page shorter than 50 is taken as the last one: 37 items sets noMoreData,
                    // while exactly 50 leaves paging open.
                    if (items.size() < 50) {
                        adapter.noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToastRes(R.string.error_occur_please_try_again);
                }
                // The loading indicator is hidden on success and on failure alike.
                getLoadingHelper().hideLoading();
            }
        });
    }


    // ================================================================
    //  Scroll to top
    // ================================================================

    public void onEvent(MessageStub target) {
        recyclerView.scrollToTop(false);
    }


    // ================================================================
    //  Event bus
    // ================================================================

    public void onEvent(EnabledHolder holder) {
        // Only an enabled holder reloads the list; a disabled one is ignored.
        if (holder.enabled) {
            loadData();
        }
    }
}
