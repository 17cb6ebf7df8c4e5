/*
 * Reacts to a tapped item in the push content list. Every tap is logged as a notification-list
 * click event, and only pushes whose data type is landing are posted on the default EventBus
 * inside a HandlerHolder, after which the hosting activity is closed.
 */
package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemPushContentFragment;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;

import app.ui.BaseActivity;
import app.delivery.adapter.SystemPushAdapter;
import app.analytics.AnalyticsLogger;
import app.model.message.PushContent;
import app.holder.HandlerHolder;

import de.greenrobot.event.EventBus;

public class PushLandingHandler implements SystemPushAdapter.OnPushItemActionListener {
    public final SystemPushContentFragment fragment;

    public PushLandingHandler(SystemPushContentFragment fragment) {
        this.fragment = fragment;
    }

    public void onPushEvent(PushContent message) {
        AnalyticsLogger.logEvent(this.fragment.getContext(), AnalyticsLogger.notificationListClickEvent);
        if (message.data.type == NotificationDataEnums.Type.landing) {
            EventBus.getDefault().post(new HandlerHolder(message));
            // Finishing is skipped when the fragment has no activity or that activity is already
            // finishing.
            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                ((BaseActivity) this.fragment.getActivity()).finish();
            }
        }
    }
}
