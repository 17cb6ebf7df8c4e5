package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemNoticeFragment;

import k.d.a.a.b;
import k.d.a.a.c;

/**
 * Pull-to-refresh handler for the notice list; a pull on the frame makes the fragment run its
 * refresh.
 */
public class NoticeRefreshHandler extends b {
    public final SystemNoticeFragment fragment;

    public NoticeRefreshHandler(SystemNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(c ptrFrame) {
        SystemNoticeFragment.triggerRefresh(fragment);
    }
}
