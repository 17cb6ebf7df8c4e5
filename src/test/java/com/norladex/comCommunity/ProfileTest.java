/*
 * Checks editing the signed-in user's profile and the portrait upload path. Field edits go through
 * the confirm button and are verified in the server's users data. The portrait flow answers the
 * picture picker with a path, confirms, then runs by hand the upload service the app started,
 * because the Robolectric runner does not run started services on its own. Success shows in the
 * server record and in the user held by LoginUser; failure shows as a toast.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The mine tab's profile: name and email checked and saved to the user, a new portrait uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void nameAndEmailSavedInvalidEmailRefused() throws Exception {
        StandIn.signIn();
        UserModifyActivity modify = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), UserModifyActivity.class));
        modify.nameEditText.setText("陳美");
        // An email missing its domain must be refused with a toast, and the corrected email is
        // then entered on the same screen.
        modify.emailEditText.setText("mei@");
        modify.confirmButton.performClick();
        assertEquals("電子郵件格式不正確", StandIn.toast());
        modify.emailEditText.setText("mei@example.com");
        modify.confirmButton.performClick();
        // Saving is asynchronous, so the wait ends once the first stored user's email matches; the
        // name is then read from that same record.
        StandIn.await(() -> "mei@example.com".equals(standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("email").getAsString()));
        assertEquals("陳美", standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("fullname").getAsString());
    }

    /** Picks the picture as SelectPictureActivity answers, saves, and runs the upload the app starts. */
    private static UserModifyActivity savePortrait(String path) throws Exception {
        StandIn.signIn();
        UserModifyActivity modify = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), UserModifyActivity.class));
        modify.profileImageView.performClick();
        // Tapping the portrait starts a picker for a result, and its intent is captured so the
        // answer can be delivered to it.
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.List.of(path));
        // Answers as the picker would, with the chosen paths under EXTRA_FRAGMENT_ARG_EDIT_PHOTOS.
        shadowOf(modify).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", picked));
        modify.confirmButton.performClick();
        // Confirming starts UploadFileService; the test builds it from that intent and runs one
        // start command itself.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService(com.norladex.comCommunity.model.file.UploadFileService.class, upload).create().startCommand(0, 1);
        return modify;
    }

    @Test
    public void portraitUploadedAndSaved() throws Exception {
        // A real three-byte file gives the upload content to read, and its temp name is what the
        // server should store.
        java.io.File picture = java.io.File.createTempFile("portrait", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[] {1, 2, 3});
        savePortrait(picture.getPath());
        assertTrue(StandIn.await(() -> standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().has("portraitImage")));
        JsonObject portrait = standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("portraitImage");
        assertEquals(picture.getName(), portrait.get("name").getAsString());
        String url = portrait.get("url").getAsString();
        // The client's in-memory user must pick up the same URL as its portrait thumbnail after
        // the save.
        assertTrue(StandIn.await(() -> url.equals(LoginUser.instance.me.portraitImage.thumbFile)));
    }

    @Test
    public void failedUploadSaysSo() throws Exception {
        // A path with no file behind it makes the upload fail, and the user is told so by a toast.
        savePortrait("/no/such/picture.jpg");
        assertEquals("上傳失敗，請再試一次", StandIn.toast());
    }
}
