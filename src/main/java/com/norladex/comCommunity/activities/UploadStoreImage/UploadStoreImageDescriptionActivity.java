/*
 * Shows the store images passed in the intent in a vertical list, opened at a starting position
 * that is also read from the intent. The UploadImageAdapter over that list gets an
 * ImageDescriptionListener, and the finish button gets a SaveImagesClickListener. Both listeners
 * are built with this activity. Back and the toolbar home button both leave with the slide-right
 * animation.
 */
package com.norladex.comCommunity.activities.UploadStoreImage;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import java.util.ArrayList;

import app.delivery.adapter.UploadImageAdapter;
import app.product.ImageItem;
import app.store.upload.ImageDescriptionListener;
import app.store.upload.SaveImagesClickListener;
import app.ui.BaseActivity;

public class UploadStoreImageDescriptionActivity extends BaseActivity {

    public Button finishButton;
    public RecyclerView recyclerView;
    public UploadImageAdapter adapter;
    /**
     * Starts empty and is replaced by the intent's list when EXTRA_STORE_IMAGES is present; the
     * adapter is built on whichever list this field holds.
     */
    public ArrayList<ImageItem> storeImages = new ArrayList<>();
    public int imagePosition;

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView =  findViewById(R.id.recyclerView);
        finishButton =  findViewById(R.id.finishButton);
        recyclerView.setAdapter(adapter);
        
        setToolbarOffset(false);
        toolbarState.toolbar.setTitle("");
        toolbarState.setTitle(getResources().getString(R.string.upload_image_edit_description_title));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        // Any failure while reading extras is printed and the defaults stay: an empty list and
        // position 0.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("EXTRA_STORE_IMAGES"))
                    storeImages = bundle.getParcelableArrayList("EXTRA_STORE_IMAGES");
                if (bundle.containsKey("EXTRA_STORE_IMAGE_POSITION"))
                    imagePosition = bundle.getInt("EXTRA_STORE_IMAGE_POSITION", 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new UploadImageAdapter(storeImages);
        recyclerView.setAdapter(adapter);
        // Scrolling comes after the adapter is set, so the list opens at imagePosition.
        recyclerView.scrollToPosition(imagePosition);
        adapter.listener = new ImageDescriptionListener(this);
        finishButton.setOnClickListener(new SaveImagesClickListener(this));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }

        // Home still falls through to the base handler after finishing.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upload_store_image_description;
    }



}
