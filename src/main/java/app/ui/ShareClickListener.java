package app.ui;

import android.net.Uri;
import android.view.View;

import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import com.norladex.comCommunity.ShareGiftCodeActivity;

import i.y.t_2;

import java.util.ArrayList;
import java.util.List;

import k.e.a0.a;
import k.e.a0.g;
import k.e.a0.w;
import k.e.c0.b.f;
import app.analytics.AnalyticsLogger;

public class ShareClickListener implements View.OnClickListener {
    public final ShareGiftCodeActivity activity;

    public ShareClickListener(ShareGiftCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.referralShareFbBtnEvent);
        f.b builder = new f.b();
        builder.a = Uri.parse(activity.shareUrl);
        builder.g = activity.shareText;
        f shareContent = new f(builder, null);
        ShareDialog dialog = activity.shareDialog;

        Object mode = g.e;
        boolean shouldFailOnDataError = mode == mode;

        a appCall = null;

        if (dialog.c == null) {
            List<g.a> list = new ArrayList<>();
            list.add(dialog.new d(null));
            list.add(dialog.new c(null));
            list.add(dialog.new f(null));
            list.add(dialog.new b(null));
            list.add(dialog.new e(null));
            dialog.c = list;
        }

        // Use the first handler that accepts the mode and can show the content
        for (g.a handler : (List<g.a>) dialog.c) {
            if (!shouldFailOnDataError && !w.a(handler.c(), mode)) {
                continue;
            }
            if (handler.a(shareContent, true)) {
                try {
                    appCall = handler.b(shareContent);
                } catch (FacebookException ex) {
                    appCall = dialog.a();
                    t_2.N0(appCall, ex);
                }
                break;
            }
        }

        if (appCall == null) {
            appCall = dialog.a();
            t_2.N0(appCall, new FacebookException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
        }

        dialog.a_5.startActivityForResult(appCall.b, appCall.c);
        appCall.a();
    }
}
