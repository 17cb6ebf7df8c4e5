/*
 * Opens a tapped system notice in the web view screen, logging the click with the notice title and
 * passing the notice's content as the page URL under a localized title.
 */
package app.ui.dialog;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.dialog.SystemNoticeDialog;
import com.norladex.comCommunity.model.systemNotice.SystemNotice;

import app.delivery.adapter.SystemNoticeAdapter;
import app.analytics.AnalyticsLogger;

public class SystemNoticeOpenListener implements SystemNoticeAdapter.OnNoticeClickListener {
    public final SystemNoticeDialog dialog;

    public SystemNoticeOpenListener(SystemNoticeDialog dialog) {
        this.dialog = dialog;
    }

    public void onNoticeClicked(SystemNotice notice) {
        // Notices with empty content are ignored, as are taps while the dialog returns no context.
        if (!notice.content.isEmpty() && this.dialog.getContext() != null) {
            AnalyticsLogger.logPopupPostClick(this.dialog.getContext(), notice.title);
            Intent intent = new Intent(this.dialog.getContext(), WebviewActivity.class);
            intent.putExtra("EXTRA_WEBVIEW_TITLE", this.dialog.getString(R.string.system_notice_content));
            intent.putExtra("EXTRA_WEBVIEW_URL",  notice.content);
            dialog.getContext().startActivity(intent);
        }
    }
}
