/*
 * Tests store photo upload from the grid screen for store s1. The test feeds one temporary picture
 * per category into the grid as activity results. It then opens the caption screen, sets a caption
 * and passes the result back to the grid. Finally it taps upload and runs the started upload
 * service itself, and checks three new uploadFileApplications rows, each tied to its own files row
 * and category.
 */
package com.norladex.comCommunity.activities.UploadStoreImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norladex.comCommunity.model.file.UploadFileService;
import com.norladex.comCommunity.start.StandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Store photos: a picture per category, a caption, uploaded and sent with its own file id. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploadStoreImageTest {
    @Rule public StandIn standIn = new StandIn();

    /**
     * Writes three bytes to a temporary .jpg and wraps its path in a one-item list, the form
     * passed under EXTRA_FRAGMENT_ARG_EDIT_PHOTOS.
     */
    private static ArrayList<String> picture(String name) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return new ArrayList<>(List.of(file.getPath()));
    }

    @Test
    public void picturesOfThreeCategoriesUploadedWithCaptions() throws Exception {
        StandIn.signIn();
        int seeded = standIn.server.data.getAsJsonArray("uploadFileApplications").size();  // pictures other users sent
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadStoreImageGridActivity.class);
        UploadStoreImageGridActivity grid = StandIn.open(start.putExtra("EXTRA_PRODUCT_ID", "s1"));
        // Request codes run 69, 70, 71 for store, menu and meal, and the type check below expects
        // each picture in a different category.
        int code = 69;
        for (String name : new String[] {"store", "menu", "meal"}) {
            grid.onActivityResult(code++, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", picture(name)));
        }
        UploadStoreImageGridActivity.openImageDescription(grid, 0);
        // The intent is peeked without removing it from the started queue, and kept so the grid
        // can be answered with receiveResult later.
        Intent asked = shadowOf(grid).peekNextStartedActivityForResult().intent;
        UploadStoreImageDescriptionActivity captions = StandIn.follow();
        captions.storeImages.get(1).description = "今日菜單";
        captions.finishButton.performClick();
        shadowOf(grid).receiveResult(asked, Activity.RESULT_OK, shadowOf(captions).getResultIntent());
        grid.uploadButton.performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services only get recorded here, so the test builds UploadFileService from the
        // grid's intent and runs one command.
        Robolectric.buildService(UploadFileService.class, upload).create().startCommand(0, 1);
        assertTrue(StandIn.await(grid::isFinishing));
        JsonArray sent = standIn.server.data.getAsJsonArray("uploadFileApplications");
        assertEquals(seeded + 3, sent.size());
        for (int i = 0; i < 3; i++) {
            JsonObject row = sent.get(seeded + i).getAsJsonObject();
            // Pairs the i-th files row with the i-th new application row, relying on both being
            // written in category order.
            String file = standIn.server.data.getAsJsonArray("files").get(i).getAsJsonObject().get("objectId").getAsString();
            assertEquals(file, row.get("file").getAsString());
            // store, menu and meal map to storeAndSurroundings, menu and meals.
            assertEquals(new String[] {"storeAndSurroundings", "menu", "meals"}[i], row.get("type").getAsString());
        }
        assertEquals("今日菜單", sent.get(seeded + 1).getAsJsonObject().get("description").getAsString());
    }
}
