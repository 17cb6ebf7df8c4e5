/*
 * Click handler that logs an event and opens, in WebviewActivity, the URL that
 * UrlUtils.googleFormUrl builds from the store's id and name and the logged-in user's id. The
 * page's advice string is the title.
 */
package app.delivery.store.callbacks;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.UrlUtils;
import app.analytics.AnalyticsLogger;

public class StoreInfoWebClickListener implements View.OnClickListener {

    public final StoreInfoPage host;

    public StoreInfoWebClickListener(StoreInfoPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(host.appContext, AnalyticsLogger.storeDetailUpdateInfoBtnEvent);
        Intent intent = new Intent(host.appContext, WebviewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_URL", UrlUtils.googleFormUrl(host.store.objectId, host.store.name, LoginUser.instance.getUserId()));
        intent.putExtra("EXTRA_WEBVIEW_TITLE", host.getString(R.string.advice_store_info_msg));

        host.startActivity(intent);
        // Called right after startActivity so that the slide transition applies to this launch.
        host.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

}
