package app.ui;

import android.net.Uri;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.norladex.comCommunity.ShareGiftCodeActivity;

import app.analytics.AnalyticsLogger;

public class ShareClickListener implements View.OnClickListener {
    public final ShareGiftCodeActivity activity;

    public ShareClickListener(ShareGiftCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.referralShareFbBtnEvent);
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(activity.shareUrl))
                .setQuote(activity.shareText)
                .build();
        // The dialog picks the first way it can show the link (Facebook app or web).
        activity.shareDialog.show(shareContent);
    }
}
