/*
 * Drives the join screen through three entry paths (a typed code, an opened link and a camera
 * scan) and checks where each one lands. Each test first signs in as the member user, then opens
 * the join screen. A good code must start the detail screen with the group buy's id and add the
 * member to that group buy's participants on the server. A closed or unknown code must show the
 * server's message in a dialog.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.activities.ScanCode.ScanCodeActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Joining a group buy by its code, typed, from a link or scanned. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupBuyJoinTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void typedCodeJoinsAndOpensDetail() throws Exception {
        standIn.signIn(StandIn.MEMBER);
        GroupBuyJoinActivity join = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyJoinActivity.class));
        // The space inside the code is part of the input, and the assertions below expect it to
        // resolve to gbOpen anyway.
        join.joinCodeEditText.setText("246 810");
        join.joinButton.performClick();
        Intent detail = StandIn.nextStarted();
        assertEquals("gbOpen", detail.getStringExtra("EXTRA_GROUPBUY_ID"));
        // Checks the server side as well as navigation: the member's id has to appear in the
        // participants array stored for gbOpen.
        assertTrue(standIn.server.find("groupBuys", "gbOpen").getAsJsonArray("participants").toString().contains("u3member"));
        GroupBuyDetailActivity shown = StandIn.open(detail);
        // The detail loads asynchronously, so the name is polled with await rather than read once.
        assertTrue(StandIn.await(() -> "信義便當午餐團".contentEquals(shown.detailFragment.groupNameTextView.getText())));
    }

    @Test
    public void closedCodeFromLinkShowsServerMessage() throws Exception {
        standIn.signIn(StandIn.MEMBER);
        // The code arrives as the last path segment of a VIEW intent and nothing is typed;
        // setClass routes the link to the join screen directly.
        StandIn.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/555111"))
                .setClass(RuntimeEnvironment.getApplication(), GroupBuyJoinActivity.class));
        assertEquals("此團購已截止", StandIn.dialogMessage());
    }

    @Test
    public void scannedCodeJoinsAndWrongOneShowsServerMessage() throws Exception {
        standIn.signIn(StandIn.MEMBER);
        // Camera permission is granted up front so that tapping the scan area can reach the
        // scanner instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Two scans run in order: first the URL form ending in an unknown code, which must show an
        // error dialog, then the bare six-digit code, which must join. The length check below
        // tells them apart, since only the URL is longer than six characters.
        for (String text : new String[] {"http://127.0.0.1/group-buy/999999", "246810"}) {
            GroupBuyJoinActivity join = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyJoinActivity.class));
            join.scanCodeContainer.performClick();
            ScanCodeActivity scan = StandIn.follow();
            // Feeds the decoded text straight into the scanner's result callback, as if the camera
            // had read a QR code; the follow after it returns to the join screen with that text.
            scan.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
            StandIn.follow();
            if (text.length() > 6) assertEquals("找不到此團購代碼", StandIn.dialogMessage());
        }
        // Only the second, valid scan starts the detail screen, so the next started intent is
        // expected to carry gbOpen.
        Intent detail = StandIn.nextStarted();
        assertEquals("gbOpen", detail.getStringExtra("EXTRA_GROUPBUY_ID"));
    }
}
