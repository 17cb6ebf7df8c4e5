package app.community.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norladex.comCommunity.ShareGiftCodeActivity;

import app.analytics.AnalyticsLogger;

/**
 * Shares the invite text to LINE through LINE's text-message link (the LINE app, or its web page
 * when the app is missing).
 */
public class ShareLineClickListener implements View.OnClickListener {
    public final ShareGiftCodeActivity activity;

    public ShareLineClickListener(ShareGiftCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.referralShareLineBtnClick);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/msg/text/?" + Uri.encode(activity.shareText)));
        activity.startActivity(intent);
    }
}
