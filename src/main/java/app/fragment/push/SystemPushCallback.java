/*
 * Appends a fetched page of system push messages to the adapter, marks the adapter as exhausted
 * when the page is short, and hides the loading helper whatever the outcome; a failure only shows
 * a retry toast.
 */
package app.fragment.push;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.SystemPushContentFragment;

import java.util.ArrayList;
import java.util.List;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.delivery.adapter.SystemPushAdapter;

public class SystemPushCallback implements ResultCallback {

    public final SystemPushContentFragment fragment;

    public SystemPushCallback(SystemPushContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        List pushes = (ArrayList) response;

        if (success) {
            SystemPushAdapter adapter = fragment.adapter;
            // fewer than 50 items returned: nothing more to load
            if (pushes.size() < 50) {
                adapter.noMoreData = Boolean.TRUE;
            }
            adapter.items.addAll(pushes);
            adapter.notifyDataSetChanged();
        } else {
            fragment.showToastRes(R.string.error_occur_please_try_again);
        }
        fragment.getLoadingHelper().hide();
    }
}
