/*
 * Exercises the messages screen's two tabs and the system notice popup. The first test waits for
 * the notices tab to load, opens a notice, then switches to the push tab, whose page appears in
 * the child fragment manager only after the switch. The second test fetches notices twice on the
 * same host. It expects the popup the first time, dismisses it with its acknowledge control, and
 * expects no popup the second time.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.norladex.comCommunity.dialog.SystemNoticeDialog;
import com.norladex.comCommunity.fragment.MessageFragment;
import com.norladex.comCommunity.fragment.SystemNoticeFragment;
import com.norladex.comCommunity.fragment.SystemPushContentFragment;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.ui.dialog.SystemNoticeHelper;

/** Messages: system notices and the user's push messages in two tabs; the notice popup shown once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void noticesAndPushMessagesListedNoticeOpensItsPage() throws Exception {
        StandIn.signIn();
        MessageActivity screen = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // The tab container sits in contentFrame, and its pages live in its child fragment
        // manager, not the activity's.
        MessageFragment tabs = (MessageFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        FragmentManager pages = tabs.getChildFragmentManager();
        SystemNoticeFragment notices = (SystemNoticeFragment) pages.getFragments().get(0);
        // Waits for the asynchronous load; exactly one notice is expected from the server data.
        assertTrue(StandIn.await(() -> notices.noticeAdapter.notices.size() == 1));
        notices.onNoticeClicked(notices.noticeAdapter.notices.get(0));
        Intent page = shadowOf(screen).getNextStartedActivity();
        // A notice's content field is passed on as the web page address, so the started intent
        // must carry it unchanged.
        assertEquals(notices.noticeAdapter.notices.get(0).content, page.getStringExtra("EXTRA_WEBVIEW_URL"));
        tabs.showTab(1);
        // The second page exists only after switching tabs, so the test waits for it before
        // casting index 1.
        StandIn.await(() -> pages.getFragments().size() == 2);
        SystemPushContentFragment pushes = (SystemPushContentFragment) pages.getFragments().get(1);
        assertTrue(StandIn.await(() -> pushes.adapter.items.size() == 2));
        // Items keep the server's order, and the first push message is expected to carry this
        // exact text.
        assertEquals("新優惠券已入帳", pushes.adapter.items.get(0).message);
    }

    @Test
    public void noticePopupShownOnceThenRemembered() throws Exception {
        StandIn.signIn();
        MessageActivity host = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        FragmentManager fm = host.getSupportFragmentManager();
        // The dialog is looked up by its class name, which serves as its fragment tag.
        String tag = SystemNoticeDialog.class.getName();
        // Called directly rather than through the screen flow, with null first and the host's own
        // fragment manager, so the dialog can be found by tag there.
        SystemNoticeHelper.fetchSystemNotices(null, host, fm);
        assertTrue(StandIn.await(() -> fm.findFragmentByTag(tag) != null));
        ((SystemNoticeDialog) fm.findFragmentByTag(tag)).gotItTextView.performClick();
        // Dismissal is asynchronous, so the test waits for the tag to disappear before fetching
        // again.
        assertTrue(StandIn.await(() -> fm.findFragmentByTag(tag) == null));
        SystemNoticeHelper.fetchSystemNotices(null, host, fm);
        // A second fetch must not show the popup again, so await is expected to return false once
        // its wait runs out.
        assertFalse(StandIn.await(() -> fm.findFragmentByTag(tag) != null));
    }
}
