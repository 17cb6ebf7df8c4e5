/*
 * Handles a tap on the terms entry of the personal settings screen. It logs an analytics event and
 * opens the web view screen with the terms URL and title.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.PersonalSettingActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;

import app.analytics.AnalyticsLogger;

public class PersonalTermsClickListener implements View.OnClickListener {
    public final PersonalSettingActivity activity;

    public PersonalTermsClickListener(PersonalSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.termsClickEvent);
        Intent intent = new Intent(activity.appContext, WebviewActivity.class);
        // The URL comes from getLocalizedString, so an AppConfig value replaces the packaged
        // string.
        intent.putExtra("EXTRA_WEBVIEW_URL", activity.getLocalizedString("web_url_user_term"));
        intent.putExtra("EXTRA_WEBVIEW_TITLE", activity.getString(R.string.user_law));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
