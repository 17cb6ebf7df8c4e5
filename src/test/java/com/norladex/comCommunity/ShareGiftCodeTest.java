/*
 * Opens the invite-code screen for the signed-in user and checks that the code shown equals the
 * user's inviteCode on the server. It then waits for shareText to carry a link under the server's
 * shortLinks path and follows each share button to the intent it starts. LINE gets the URI-encoded
 * text in a data URL, the more button opens a chooser that wraps an EXTRA_TEXT intent, and
 * Facebook opens its own activity.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The invite code: shown, its text with the server's short link shared to LINE, the share sheet and Facebook. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareGiftCodeTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void inviteCodeSharedWithShortLink() throws Exception {
        StandIn.signIn();
        ShareGiftCodeActivity share = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), ShareGiftCodeActivity.class));
        String code = standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("inviteCode").getAsString();
        assertEquals(code, share.shareCodeView.getText().toString());
        // shareText gets the short link only after the server answers, so the buttons are pressed
        // only once it contains the link.
        assertTrue(StandIn.await(() -> share.shareText.contains(standIn.server.baseUrl() + "shortLinks/")));
        share.lineContainer.performClick();
        Intent line = shadowOf(share).getNextStartedActivity();
        assertEquals("https://line.me/R/msg/text/?" + android.net.Uri.encode(share.shareText), line.getDataString());
        share.moreContainer.performClick();
        // The more button starts a chooser, so the target intent is taken out of its EXTRA_INTENT
        // before the text is read.
        Intent sheet = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.shareText, sheet.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        share.fbContainer.performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
