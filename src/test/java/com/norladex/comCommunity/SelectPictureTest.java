/*
 * Drives the profile picture picker from the user edit screen. A content provider registered under
 * the MediaStore authority answers queries with one photo row. The picker's fragment lists that
 * photo under its album, and tapping the first grid cell fires a camera capture intent whose
 * output Uri uses the app's FileProvider authority. Storage and camera permissions are granted on
 * the shadow application before signing in and opening the screens.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norladex.comCommunity.fragment.SelectPictureFragment;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The portrait picker: the device's albums from MediaStore, the camera through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelectPictureTest {
    @Rule public StandIn standIn = new StandIn();

    /** The device's media store holding one picture in the album "Camera". */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order and builds the same single row on
         * each call, so any album or photo query sees one picture with bucket id 7 named Camera
         * and path /sdcard/DCIM/p1.jpg.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {"_id", "bucket_id", "bucket_display_name", "date_added", "_data"});
            rows.addRow(new Object[] {1L, 7L, "Camera", "1700000000", "/sdcard/DCIM/p1.jpg"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void albumPhotosListedCameraWritesThroughFileProvider() throws Exception {
        // Registering Media under MediaStore.AUTHORITY routes the app's content queries for that
        // authority to the class above.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StandIn.signIn();
        UserModifyActivity modify = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), UserModifyActivity.class));
        modify.profileImageView.performClick();
        SelectPictureActivity picker = StandIn.follow();
        SelectPictureFragment pictures = (SelectPictureFragment) picker.getSupportFragmentManager().findFragmentById(R.id.container);
        // The album list fills after the fragment is attached, so the photo path is awaited rather
        // than asserted right after the fragment is found.
        assertTrue(StandIn.await(() -> pictures.albumPhotoPaths.contains("/sdcard/DCIM/p1.jpg")));
        // The first album's name comes from the bucket_display_name column of the single row.
        assertEquals("Camera", pictures.albums.get(0).name);
        // Adapter position 0 is the camera cell: clicking it launches an image capture for a
        // result rather than choosing the listed photo.
        pictures.photoAdapter.getView(0, null, pictures.photoGrid).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the Uri's authority is checked; the file path the FileProvider maps it to is not
        // asserted.
        assertEquals("com.norladex.comCommunity.fileProvider", out.getAuthority());
    }
}
