/*
 * Runs on a java.util.Timer thread after a delay and hands the real work to the main thread. There
 * it either starts an address search for the captured query or shows the search history, depending
 * on whether that query is empty.
 */
package app.community.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

import app.community.main.address.select.AddressSearchHelper;
import app.address.select.BaseAddressSearchActivity;

public class DelayedRefreshTask extends TimerTask {
    public final TimerHolder.RefreshCallback refreshCallback;

    public DelayedRefreshTask(TimerHolder timerHolder, TimerHolder.RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void run() {
        // Timer threads cannot touch views, so the work is posted to a Handler bound to the main
        // looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // The callback must be a RefreshCallbackImpl; any other RefreshCallback makes this
                // cast throw on the main thread.
                AddressSearchHelper.RefreshCallbackImpl impl =
                        (AddressSearchHelper.RefreshCallbackImpl) refreshCallback;
                BaseAddressSearchActivity activity = impl.owner.activity;

                // While the map is shown the typed text is not searched, so a late timer fires no query.
                if (!activity.mapReady.get()) {
                    if (!impl.query.equals("")) {    // 검색 수행
                        activity.showHistory = false;
                        activity.setHistoryEditMode(false);
                        activity.setCommonEditMode(false);

                        activity.updateListVisibility();
                        activity.clearLists();

                        activity.searchAddress(impl.query);
                    } else {    // 검색 이력 보기
                        activity.showHistory = true;
                        activity.loadHistoryAddresses();
                    }
                }
            }
        });
    }
}
