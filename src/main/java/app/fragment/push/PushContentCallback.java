package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemPushContentFragment;

import app.delivery.adapter.SystemPushAdapter;

/**
 * Load-more listener for the push content adapter: the next page is loaded by the fragment.
 */
public class PushContentCallback implements SystemPushAdapter.OnLoadMoreListener {
    public final SystemPushContentFragment fragment;

    public PushContentCallback(SystemPushContentFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoadMore() {
        SystemPushContentFragment.loadMore(fragment);
    }
}
