/*
 * Logs the referral share tap, then opens a picker of every app that accepts plain text. The
 * shared text is read from the activity when the button is tapped, not when the listener is made.
 */
package app.community.ui;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.ShareGiftCodeActivity;

import app.analytics.AnalyticsLogger;

/**
 * Shares the invite text with any app through the system chooser (plain-text ACTION_SEND).
 */
public class ShareMoreClickListener implements View.OnClickListener {
    public final ShareGiftCodeActivity activity;

    public ShareMoreClickListener(ShareGiftCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.referralShareCommonBtnClick);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.shareText);
        // Wrapping the intent in createChooser makes the picker appear on each tap, titled with
        // the share_invite_code string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_invite_code)));
    }
}
