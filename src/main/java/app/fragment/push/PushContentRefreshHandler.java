/*
 * Pull-to-refresh handler: when a pull begins a refresh, it reloads the held push content fragment
 * by passing it to the fragment's static reload method.
 */
package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemPushContentFragment;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;

public class PushContentRefreshHandler extends PtrDefaultHandler {
    public final SystemPushContentFragment fragment;

    public PushContentRefreshHandler(SystemPushContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrame) {
        SystemPushContentFragment.reload(fragment);
    }
}
