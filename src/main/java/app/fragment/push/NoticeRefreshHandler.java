/*
 * Pull-to-refresh handler: when the user's pull starts a refresh, it hands the held system notice
 * fragment to that fragment's static refresh trigger.
 */
package app.fragment.push;

import com.norladex.comCommunity.fragment.SystemNoticeFragment;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;

public class NoticeRefreshHandler extends PtrDefaultHandler {
    public final SystemNoticeFragment fragment;

    public NoticeRefreshHandler(SystemNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrame) {
        SystemNoticeFragment.triggerRefresh(fragment);
    }
}
