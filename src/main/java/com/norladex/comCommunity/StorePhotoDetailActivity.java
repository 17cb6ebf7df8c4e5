/*
 * Shows a grid of store photos passed in the launch intent under "PLACE_IMAGE", with back and the
 * toolbar home button both closing it with a slide to the right. Taps on images go to
 * StorePhotoDetailCallback.
 */
package com.norladex.comCommunity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import java.util.ArrayList;

import app.delivery.adapter.ImageGalleryAdapter;
import app.ui.BaseActivity;
import app.ui.StorePhotoDetailCallback;
import app.product.ImageItem;

public class StorePhotoDetailActivity extends BaseActivity {
    public ImageGalleryAdapter adapter;
    public GridView gridView;
    public ArrayList<ImageItem> imageItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        this.gridView = (GridView) findViewById(R.id.imageGridView);
        setToolbarOffset(false);
        this.toolbarState.toolbar.setTitle("");
        this.toolbarState.setTitleText(getResources().getString(R.string.store_album_title));
        this.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without extras, the empty list from the field declaration is kept, and the grid
                // is simply empty.
                this.imageItems = bundle.getParcelableArrayList("PLACE_IMAGE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter receives the list together with its current size, so items added to
        // imageItems later are not counted.
        this.adapter = new ImageGalleryAdapter(this.imageItems, this.imageItems.size());
        this.gridView.setAdapter(this.adapter);
        this.adapter.imageClickListener = new StorePhotoDetailCallback(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_store_image;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }
}
