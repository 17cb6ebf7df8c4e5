/*
 * Click handler for one entry in DeliveryWebsiteAdapter. It records an analytics event and opens
 * the website's URL in WebviewActivity, titled with the website's title, with zoom on and the
 * open-in-browser option off. The adapter's clickListener must be a
 * StoreInfoPage.WebsiteClickHandler, whose activity serves as the context for analytics, the
 * launch and the empty-link toast. Nothing happens while clickListener is null.
 */
package app.delivery.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStoreWebsite;

import app.delivery.store.callbacks.StoreInfoPage;
import app.analytics.AnalyticsLogger;
import app.helper.HttpHelper;

public class StoreWebsiteClickListener implements View.OnClickListener {

    public final DeliveryWebsiteAdapter host;
    public final int index;
    public final DeliveryStoreWebsite website;

    public StoreWebsiteClickListener(DeliveryWebsiteAdapter host, int i, DeliveryStoreWebsite item) {
        this.host = host;
        this.index = i;
        this.website = item;
    }

    @Override
    public void onClick(View v) {
        if (host.clickListener != null) {
            StoreInfoPage page = ((StoreInfoPage.WebsiteClickHandler) host.clickListener).activity;
            AnalyticsLogger.logEvent(page, AnalyticsLogger.storeDetailWebsiteBtnEvent);
            String url = website.url;
            if (!url.equals("")) {
                // Links without a scheme are opened as http
                String fullUrl = !url.startsWith("http://") && !url.startsWith("https://") ? HttpHelper.concat("http://", url) : url;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_WEBVIEW_ZOOM_ENABLE", true);
                bundle.putBoolean("EXTRA_WEBVIEW_OPEN_BROWSER_ENABLE", false);
                bundle.putString("EXTRA_WEBVIEW_TITLE", website.title);
                bundle.putString("EXTRA_WEBVIEW_URL", fullUrl);
                intent.setClass(page, WebviewActivity.class);
                intent.putExtras(bundle);
                page.startActivity(intent);
            } else {
                page.showToastResShort(R.string.store_info_link_empty);
            }
        }
    }

}
