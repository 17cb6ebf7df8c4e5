package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemPushContentFragment;

import app.delivery.adapter.SystemPushAdapter;

/**
 * Load-more listener for the push content adapter; it holds the fragment but adds no behaviour of
 * its own.
 */
public class PushContentCallback implements SystemPushAdapter.OnLoadMoreListener {
    public final SystemPushContentFragment fragment;

    public PushContentCallback(SystemPushContentFragment fragment) {
        this.fragment = fragment;
    }
}
