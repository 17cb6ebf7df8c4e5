package app.community.main.address.select;

import app.address.select.BaseAddressSearchActivity;
import app.community.storage.TimerHolder;

/**
 * The address search screen's typed-text search: each change of the search box schedules a
 * DelayedRefreshTask carrying a RefreshCallbackImpl with the text typed, and the task runs the
 * search (or shows the history for empty text) on the screen.
 */
public class AddressSearchHelper {
    public final BaseAddressSearchActivity activity;

    public AddressSearchHelper(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    /** What a scheduled refresh searches: the query typed on the owner's screen. */
    public static class RefreshCallbackImpl implements TimerHolder.RefreshCallback {
        public final AddressSearchHelper owner;
        public final String query;

        public RefreshCallbackImpl(AddressSearchHelper owner, String query) {
            this.owner = owner;
            this.query = query;
        }
    }
}
