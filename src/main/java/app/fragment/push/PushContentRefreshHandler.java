package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemPushContentFragment;

import k.d.a.a.b;
import k.d.a.a.c;

/**
 * Pull-to-refresh handler for the push content list; a pull on the frame reloads the fragment's
 * content.
 */
public class PushContentRefreshHandler extends b {
    public final SystemPushContentFragment fragment;

    public PushContentRefreshHandler(SystemPushContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(c ptrFrame) {
        SystemPushContentFragment.reload(fragment);
    }
}
