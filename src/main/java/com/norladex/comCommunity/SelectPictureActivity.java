/*
 * Opens SelectPictureFragment for choosing photos once the storage and camera permissions are
 * held. onCreate checks the three permissions and either shows the fragment at once or requests
 * them with request code 0. onRequestPermissionsResult shows the fragment when all are granted and
 * closes the activity otherwise. showPictureFragment copies the selection state from the intent
 * extras into fields, passes it to the fragment as arguments and sets a PictureSelectionHandler as
 * its callback.
 */
package com.norladex.comCommunity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norladex.comCommunity.fragment.SelectPictureFragment;

import java.util.ArrayList;

import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.ui.PictureSelectionHandler;
import app.util.DebugLog;

public class SelectPictureActivity extends BaseActivity {
    /**
     * These defaults (empty list, no edit mode, one picture) apply only when the intent has no
     * extras at all; the empty list also stays when the photos key is missing.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<String>();
    public Boolean editPhotoMode = false;
    public int maxSelectCount = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_picture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        Context context = appContext;
        String[] requestingPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // Stays true only when all three permissions are granted; the first missing one sets it
        // false and ends the loop.
        boolean permissionAsked = true;
        for (int i = 0; i < requestingPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, requestingPermissions[i]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissionAsked = false;
                break;
            }
        }
        if(permissionAsked)
            showPictureFragment();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        // The loop stops at the first denied permission, so entries after it are neither logged
        // nor checked.
        for (int i = 0; i < permissions.length; i++) {
            DebugLog.log(HttpHelper.newStringBuilder("[Permission] ").append(permissions[i]).append(" is ")
                    .append(grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED ? "granted" : "denied").toString());
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        // Only request code 0, the code used in onCreate, leads to showing the fragment or
        // finishing.
        if (requestCode == 0) {
            if (granted) {
                super.onPostResume();
                showPictureFragment();
            } else {
                finish();
            }
        }
    }

    public void showPictureFragment(){
        Intent in = this.getIntent();
        Bundle extra = in.getExtras();
        if (extra != null) {
            // Once extras exist, any key missing from them yields the Bundle defaults (false for
            // the mode, 0 for the count) rather than the field defaults above.
            ArrayList<String> photos = extra.getStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS");
            if (photos != null) selectedPhotos = photos;
            editPhotoMode = extra.getBoolean("EXTRA_FRAGMENT_ARG_EDIT_PHOTO_MODE");
            maxSelectCount = extra.getInt("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT");
        }
        appContext = this;

        toolbarState.toolbar.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SelectPictureFragment selectPictureFragment = new SelectPictureFragment();
        // drop the null placeholder entry
        selectedPhotos.remove(null);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", selectedPhotos);
        bundle.putBoolean("EXTRA_FRAGMENT_ARG_EDIT_PHOTO_MODE", editPhotoMode);
        bundle.putInt("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT", maxSelectCount);
        selectPictureFragment.setArguments(bundle);
        ft.replace(R.id.container, selectPictureFragment);
        ft.commit();
        // The callback is set on the same fragment instance right after the transaction is
        // committed.
        selectPictureFragment.callback = new PictureSelectionHandler(this);

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.app_name));
    }
}
