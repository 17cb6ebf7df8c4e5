/*
 * Shows a full-screen pager of photos, either store images with captions and links or plain image
 * URLs held by the parent viewer. loadExtras picks the source by setting imageType, and
 * getImageCount and getImageUrl read from whichever list it selects. initViews binds the counter,
 * caption area and close button and registers this class as the page-change listener.
 * onPageSelected then updates the "n/total" counter and, for store images, the description, the
 * link and whether the bottom info bar is shown. Tapping the link opens it in WebviewActivity.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.ui.PhotoViewerGestureListener;
import app.product.ImageItem;
import app.ui.photoviewer.PhotoViewerActivity;
import app.image.loader.LoaderCallback;

import norvalio.norladex.lib.view.MyViewPager;

public class ImageLoaderScalablePhotoViewerActivity extends PhotoViewerActivity implements ViewPager.OnPageChangeListener {
    /**
     * Filled only when the extras contain STORE_IMAGES; otherwise it stays empty and the parent's
     * imageUrls is used.
     */
    public ArrayList<ImageItem> storeImages = new ArrayList<>();
    public boolean isInfoEmpty = true;
    public boolean hasStoreImages = false;
    /**
     * Switches between the two image sources; any value other than the store-image tag falls back
     * to imageUrls.
     */
    public String imageType = "PHOTO_VIEWER_IMAGE_TYPE_URL_STRING";

    public RelativeLayout bottomInfoContainer;
    public RelativeLayout topBarContainer;

    public TextView indexTextView;
    public TextView descriptionTextView;
    public TextView webLinkTextView;
    public MyViewPager photoViewerContainer;
    public GestureDetector gestureDetector;
    public ImageView cancelImageView;

    @Override
    public void loadExtras() {
        super.loadExtras();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // The key being present is enough to choose store images, even if the list it holds is
            // empty.
            if (extra.containsKey("STORE_IMAGES")) {
                storeImages = extra.getParcelableArrayList("STORE_IMAGES");
                hasStoreImages = true;
                imageType = "PHOTO_VIEWER_IMAGE_TYPE_STORE_IMAGE";
            } else {
                imageType = "PHOTO_VIEWER_IMAGE_TYPE_URL_STRING";
            }
        }
    }

    @Override
    public int getImageCount() {
        int ret = 0;
        // Store images report the size of storeImages; the URL case and any unknown type return
        // imageUrls.size() directly.
        switch (imageType) {
            case "PHOTO_VIEWER_IMAGE_TYPE_STORE_IMAGE":
                ret = storeImages.size();
                break;

            case "PHOTO_VIEWER_IMAGE_TYPE_URL_STRING":
            default:
                return imageUrls.size();
        }

        return ret;
    }

    @Override
    public String getImageUrl(int position) {
        String ret = "";
        switch (imageType) {
            case "PHOTO_VIEWER_IMAGE_TYPE_STORE_IMAGE":
                ret = storeImages.get(position).imageUrl;
                break;

            case "PHOTO_VIEWER_IMAGE_TYPE_URL_STRING":
            default:
                ret = imageUrls.get(position);
                break;
        }

        return ret;
    }

    @Override
    public void setupContent() {
        setContentView(R.layout.activity_store_photo_viewer);
    }

    @Override
    public void initViews() {
        super.initViews();

        indexTextView = (TextView) findViewById(R.id.index);
        TextView pTextView = (TextView) findViewById(R.id.progressTextView);
        cancelImageView = (ImageView) findViewById(R.id.cancelImageView);
        descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        webLinkTextView = (TextView) findViewById(R.id.webLinkTextView);

        photoViewerContainer = (MyViewPager) findViewById(R.id.photo_viwer_container);
        bottomInfoContainer = (RelativeLayout) findViewById(R.id.bottomInfoContainer);
        topBarContainer = (RelativeLayout) findViewById(R.id.topBarContainer);

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
            }
        });

        // The counter is 1-based; for example, initPosition 0 with 5 images shows "1/5".
        indexTextView.setText((initPosition + 1) + "/" + getImageCount());
        loaderCallback = new ImageLoaderCallback();
        // Called directly so the counter, captions and info bar are set for the first page shown
        // before any swipe.
        this.onPageSelected(initPosition);
        pageChangeListener = this;

        webLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link text serves as both the URL and the title passed to WebviewActivity.
                Intent intent = new Intent(ImageLoaderScalablePhotoViewerActivity.this,WebviewActivity.class);
                intent.putExtra("EXTRA_WEBVIEW_URL", webLinkTextView.getText().toString());
                intent.putExtra("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", true);
                intent.putExtra("EXTRA_WEBVIEW_TITLE", webLinkTextView.getText().toString());
                startActivity(intent);
            }
        });

        gestureDetector = new GestureDetector(this, new PhotoViewerGestureListener(this));
        photoViewerContainer.setGestureDetector(gestureDetector);
    }

    /**
     * Hides the bar when the image has no description and no link, or when the top bar is GONE;
     * any other top-bar state, including INVISIBLE, shows it.
     */
    public void updateBottomInfo(boolean isEmpty,int status) {
        if (isEmpty) {
            bottomInfoContainer.setVisibility(View.GONE);
        } else {
            if (status==View.GONE) {
                bottomInfoContainer.setVisibility(View.GONE);
            } else {
                bottomInfoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages are 0-based and the counter 1-based, so position 2 of 5 shows "3/5".
        int idx = position + 1;
        indexTextView.setText(idx + "/" + getImageCount());

        // Only store images have captions; for URL images the texts and the bar are left
        // unchanged.
        if (imageType.equals("PHOTO_VIEWER_IMAGE_TYPE_STORE_IMAGE")) {
            ImageItem currentImage = storeImages.get(position);
            String desc = currentImage.description;
            String link = currentImage.link;
            descriptionTextView.setText(desc);
            webLinkTextView.setText(link);

            // 檢查圖片底部是否顯示
            if (desc.length() == 0 && link.length() == 0) {
                isInfoEmpty = true;
            } else {
                isInfoEmpty = false;
            }

            // Passing the top bar's visibility keeps the info bar hidden while the top bar is
            // GONE.
            updateBottomInfo(isInfoEmpty,topBarContainer.getVisibility());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Assigned as loaderCallback in initViews; the image load listeners reach this viewer through it.
     */
    public class ImageLoaderCallback implements LoaderCallback {
        public final ImageLoaderScalablePhotoViewerActivity activity = ImageLoaderScalablePhotoViewerActivity.this;
    }
}
