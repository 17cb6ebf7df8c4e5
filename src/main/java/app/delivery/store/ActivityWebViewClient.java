/*
 * Intercepts link taps inside an activity row's web view. A URL is first offered to
 * ThemeUtils.handleUrl. If that does not take it and the row has a listener, the URL opens in the
 * store activities detail screen with an empty title and no analytics event. Returning true stops
 * the web view from loading the URL itself.
 */
package app.delivery.store;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;

import k.m.a.h3.storedetail.AdapterHolderCallback;
import k.m.a.h3.storedetail.StoreDetailActivityHolder;
import k.m.a.h3.storedetail.StoreDetailAdapter;
import app.callback.ThemeUtils;

public class ActivityWebViewClient extends WebViewClient {

    public final ActivitiesViewHolder holder;

    public ActivityWebViewClient(ActivitiesViewHolder activitiesViewHolder) {

        holder = activitiesViewHolder;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (ThemeUtils.handleUrl(holder.activityInfoWebView.getContext(), url, webView)) {
            return true;
        }

        ActivitiesViewHolder.ActivitiesListener listener = holder.listener;
        if (listener != null) {
            StoreDetailAdapter.StoreDetailAdapterListener adapterListener = ((AdapterHolderCallback) listener).adapter.listener;
            if (adapterListener != null) {
                StoreActivitiesDetailActivity.accessOpenWebview(((StoreDetailActivityHolder) adapterListener).activity, url, "", null);
            }
            // Returns true even when the adapter has no listener, so the tap is swallowed rather
            // than loaded in the row.
            return true;
        }

        // With no listener on the row, the web view loads the URL itself.
        return false;
    }

}
