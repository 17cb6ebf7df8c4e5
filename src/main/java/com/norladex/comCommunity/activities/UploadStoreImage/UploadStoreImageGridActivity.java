package com.norladex.comCommunity.activities.UploadStoreImage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.model.file.UploadFileService;
import com.norladex.comCommunity.model.user.LoginUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.BaseActivity;
import app.delivery.adapter.UploadPhotoAdapter;
import app.community.api.ApiClient;
import app.product.ImageItem;
import app.product.ProductItemListType;
import app.product.ProductItemStub;
import app.product.ProductListCallback;
import app.store.upload.ImageGridDisplayListener;
import app.store.upload.ImageGridPickListener;
import app.store.upload.ImageGridUploadListener;
import app.store.upload.UploadPhotosCallback;
import app.store.upload.UploadResultCallback;
import app.update.HttpClient;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvalio.norladex.lib.view.Dynamicgrid.ExtendedDynamicGridView;

public class UploadStoreImageGridActivity extends BaseActivity {

    /**
     * Panel holding the upload counter and progress bar; it is made visible when an upload starts.
     */
    public RelativeLayout fileProcessContainer;
    public TextView uploadProcessTextView;
    public ProgressBar progressBar;

    //region [views]
    public Button photoPolicyButton;
    /**
     * Grid for the store and surroundings images.
     */
    public ExtendedDynamicGridView storeAndEnvGridView;
    public ExtendedDynamicGridView menuGridView;
    public ExtendedDynamicGridView mealsGridView;
    public TextView uploadButton;
    public EditText watermarkEditText;
    public EditText linkEditText;
    //endregion


    //region [adapters]
    public UploadPhotoAdapter storeAndEnvAdapter;
    public UploadPhotoAdapter menuAdapter;
    public UploadPhotoAdapter mealsAdapter;
    //endregion

    //region [data]
    public ArrayList<ImageItem> storeAndEnvImages = new ArrayList<>();
    public ArrayList<ImageItem> menuImages = new ArrayList<>();
    public ArrayList<ImageItem> mealsImages = new ArrayList<>();
    /**
     * Sent as toBuyStoreId in the upload body; it stays empty when the launching intent has no
     * EXTRA_PRODUCT_ID.
     */
    public String productId = "";

    //endregion

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upload_store_image_grid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before the toolbar and adapters use them.
        initViews();


        //set toolbar
        setToolbarOffset(false);
        toolbarState.toolbar.setTitle("");
        toolbarState.setTitle(getResources().getString(
                R.string.photo_upload));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        //Get intent extras
        try {
            Bundle extras = getIntent().getExtras();
            // Any exception while reading extras is swallowed, leaving productId at its empty
            // default.
            if (extras != null) {
                if (extras.containsKey("EXTRA_PRODUCT_ID")) {
                    this.productId = extras
                            .getString("EXTRA_PRODUCT_ID");
                }
            }
        } catch (Exception e) {

        }

        //set adapter and event
        setAdapters();
        photoPolicyButton.setOnClickListener(this::showPhotoRule);

        uploadButton.setOnClickListener((view) -> {
            hideSoftInput();

            // A second tap during an upload only shows a wait message, so at most one upload is
            // started through this button.
            if (isUploading.get()) {
                showToastResShort(R.string.is_uploading_photo_please_wait);
            } else if (getAllImages().size() == 0) {
                showToastResShort(R.string.upload_image_empty);
            } else {
                showToastResShort(R.string.start_to_upload_photo);
                // The flag is set before the service starts so that back and home presses are
                // blocked from this point on.
                isUploading.set(true);
                ArrayList<ImageItem> images = getAllImages();
                try {
                    ArrayList<String> imageUrls = getImagePaths(images);
                    Intent intent = new Intent(this, UploadFileService.class);
                    intent.putExtra("imageUrls", imageUrls.toArray(new String[0]));

                    fileProcessContainer.setVisibility(View.VISIBLE);
                    // The counter starts at zero over the combined count of all three sections,
                    // for example "0/5" for five images.
                    uploadProcessTextView.setText("0/" + images.size());
                    UploadFileService.startUpload(this, intent, ACTION_USER_UPLOAD_IMAGE, true);

                } catch (Exception e) {
                    DebugLog.log("Error in startToUploadTheFiles(): " + e.getMessage());
                }
            }
        });

        storeAndEnvAdapter.listener = new ImageGridPickListener(this);
        menuAdapter.listener = new ImageGridDisplayListener(this);
        mealsAdapter.listener = new ImageGridUploadListener(this);

        // The receiver stays registered until onDestroy, so broadcasts sent while the screen is in
        // the background still reach it.
        broadcastManager.registerReceiver(uploadReceiver, new IntentFilter(ACTION_USER_UPLOAD_IMAGE));

        storeAndEnvGridView.setExpanded(true);
        storeAndEnvGridView.setAdapter(storeAndEnvAdapter);
        storeAndEnvGridView.setFocusableInTouchMode(true);
    }

    private void setAdapters() {
        // Each adapter is built over its own section list.
        storeAndEnvAdapter = new UploadPhotoAdapter(storeAndEnvImages);
        menuAdapter = new UploadPhotoAdapter(menuImages);
        mealsAdapter = new UploadPhotoAdapter(mealsImages);
        storeAndEnvGridView.setAdapter(storeAndEnvAdapter);
        menuGridView.setAdapter(menuAdapter);
        mealsGridView.setAdapter(mealsAdapter);
    }


    @Override
    public void onBackPressed() {
        // Leaving is blocked while an upload is in progress; otherwise the screen closes with a
        // slide-to-right transition.
        if (isUploading.get()) {
            showToastResShort(R.string.is_uploading_photo_please_wait);
        } else {
            finishSlideRight();
        }
    }

    /**
     * To show photo rule view with web view.
     *
     * @param view the view
     */
    public void showPhotoRule(View view) {
        Intent intent = new Intent(appContext,
                WebviewActivity.class);
        // The URL is looked up by key through getLocalizedString, so the page can differ by
        // language.
        intent.putExtra("EXTRA_WEBVIEW_URL",
                getLocalizedString("web_url_photo_rule"));
        intent.putExtra("EXTRA_WEBVIEW_TITLE",
                getString(R.string.photo_rule));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Handles the toolbar back arrow with the same wait-or-close rule as onBackPressed.
            if (isUploading.get()) {
                showToastResShort(R.string.is_uploading_photo_please_wait);
            } else {
                finishSlideRight();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set when the upload button starts the service; while true, back, home and further upload
     * taps only show a wait message.
     */
    public AtomicBoolean isUploading = new AtomicBoolean(false);
    private static final String ACTION_USER_UPLOAD_IMAGE = "BROADCAST_USER_UPLOAD_IMAGE";
    public BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts carrying EXTRA_SUCCESS_COUNT are progress reports; any other broadcast on
            // this action is treated as the final result.
            if (intent != null && intent.getAction().equals(ACTION_USER_UPLOAD_IMAGE)) {
                if (intent.hasExtra("EXTRA_SUCCESS_COUNT"))
                    updateUploadProgress(UploadStoreImageGridActivity.this, intent.getExtras());
                else
                    submitUploadResult(UploadStoreImageGridActivity.this, intent.getExtras());
            }
        }
    };

    public final ArrayList<String> getImagePaths(List<ImageItem> images) {
        ArrayList<String> result = new ArrayList<>();

        for (ImageItem item : images) {
            result.add(item.path.replace("file://", ""));
        }

        return result;
    }

    public final ArrayList<ImageItem> createImageItems(List<String> urls, String category) {
        ArrayList<ImageItem> result = new ArrayList<>();

        for (String url : urls) {
            String filePath = "file://" + url;
            ImageItem item = new ImageItem();
            item.url = filePath;
            item.path = filePath;
            item.type = category;

            result.add(item);
        }
        return result;
    }

    /**
     * Shows the number of successful uploads against the current total across all sections and
     * sets the bar as a percentage.
     */
    public static void updateUploadProgress(UploadStoreImageGridActivity activity, Bundle extras) {
        int successCount = extras.getInt("EXTRA_SUCCESS_COUNT");
        int totalCount = activity.getAllImages().size();
        activity.uploadProcessTextView.setText(successCount + "/" + totalCount);
        activity.progressBar.setMax(100);
        // Integer division truncates the percentage: 3 of 4 gives 300 / 4 = 75, and 1 of 3 gives
        // 33.
        activity.progressBar.setProgress(successCount * 100 / totalCount);
    }

    public static void submitUploadResult(UploadStoreImageGridActivity activity, Bundle extras) {
        ArrayList<String> imageIds = extras.getStringArrayList("EXTRA_SUCCESS_RESPONSES");
        ArrayList<String> paths = extras.getStringArrayList("EXTRA_SUCCESS_PATHS");

        ArrayList<ProductItemStub> stubs = new ArrayList<>();
        // One stub is made per image, in getAllImages order, so imageInfo follows the order store,
        // menu, meals.
        for (ImageItem image : activity.getAllImages()) {
            ProductItemStub stub = new ProductItemStub();
            String caption = image.description;
            stubs.add(stub);

            // Each image gets the id returned for its own path. The id and path lists are read by
            // the same index, so they must line up.
            for (int i = 0; i < imageIds.size(); i++) {
                String path = paths.get(i);
                if (!path.equals(image.path.replace("file://", ""))) continue;
                // The same stub object that was added to stubs is handed to the callback.
                ApiClient.uploadPhoto(imageIds.get(i),
                        new UploadResultCallback(activity, path, image, stub));
            }
        }

        String toBuyStoreId = activity.productId;
        String watermark = activity.watermarkEditText.getText().toString();
        String linkUrl = activity.linkEditText.getText().toString();

        // Prepend a scheme when the link has none
        if (linkUrl.length() > 0 && !linkUrl.startsWith("http://")
                && !linkUrl.startsWith("https://")) {
            linkUrl = "http://" + linkUrl;
        }

        UploadPhotosCallback callback = new UploadPhotosCallback(activity);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject body = new JSONObject();
        // toBuyStoreId is always sent; url and floatingWatermark are sent only when their fields
        // are non-empty.
        try {
            body.put("toBuyStoreId", toBuyStoreId);
            if (linkUrl.length() > 0) {
                body.put("url", linkUrl);
            }
            if (watermark.length() > 0) {
                body.put("floatingWatermark", watermark);
            }

            // The stubs are serialized with Gson using the list type from ProductItemListType,
            // then parsed back into a JSONArray so they can be nested in the body.
            Type type = new ProductItemListType().getType();
            String value = new Gson().toJson(stubs, type);
            body.put("imageInfo", new JSONArray(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request carries the logged-in user's Authorization header, and its response is
        // passed through ProductListCallback to UploadPhotosCallback.
        HttpClient.post(ApiClient.baseUrl + "uploadFileApplications", body, headers,
                new ProductListCallback(callback));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        broadcastManager.unregisterReceiver(uploadReceiver);
    }

    //region [utilities]
    public final ArrayList<ImageItem> getAllImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        images.addAll(storeAndEnvImages);
        images.addAll(menuImages);
        images.addAll(mealsImages);

        return images;
    }

    /**
     * Keeps captions across a new selection by matching on path; images in dest that were not in
     * origin keep no caption, and origin items not picked again are dropped along with their
     * captions.
     */
    public final void copyImageCaptions(ArrayList<ImageItem> dest, ArrayList<ImageItem> origin) {
        for (ImageItem originItem : origin) {
            for (ImageItem destItem : dest) {
                if (destItem.path.equals(originItem.path)) {
                    destItem.description = originItem.description;
                }
            }
        }
    }
    //endregion

    //region [Navigation methods]
    public static void openImageDescription(UploadStoreImageGridActivity activity, int position) {
        // The position indexes the combined list from getAllImages, so the description screen and
        // the grids must agree on the order store, menu, meals.
        Intent intent = new Intent(activity, UploadStoreImageDescriptionActivity.class);

        intent.putParcelableArrayListExtra("EXTRA_STORE_IMAGES",
                activity.getAllImages());
        intent.putExtra("EXTRA_STORE_IMAGE_POSITION", position);

        // 72: request code of the image description screen
        activity.startActivityForResult(intent, 72);
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 69, 70 and 71 each rebuild one section from the returned paths; 72 comes back from
        // the description screen.
        switch (requestCode) {

            case 69:
                // Any result other than cancel is accepted here, not only RESULT_OK.
                if (resultCode != RESULT_CANCELED) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        //Get array list string
                        ArrayList<String> filePaths = bundle
                                .getStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS");
                        // A copy of the old list is taken before replacement so captions can be
                        // carried over to the new items.
                        ArrayList<ImageItem> oldItems = new ArrayList<>(this.storeAndEnvImages);
                        // An empty or missing path list leaves the section unchanged.
                        if (filePaths != null && filePaths.size() > 0) {
                            this.storeAndEnvImages = createImageItems(filePaths, "storeAndSurroundings");
                            copyImageCaptions(storeAndEnvImages, oldItems);
                            storeAndEnvAdapter.setPhotos(this.storeAndEnvImages);
                        }
                    }
                }
                break;
            case 70:
                if (resultCode != RESULT_CANCELED) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        //Get array list string
                        ArrayList<String> filePaths = bundle
                                .getStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS");
                        ArrayList<ImageItem> oldItems = new ArrayList<>(this.menuImages);
                        if (filePaths != null && filePaths.size() > 0) {
                            this.menuImages = createImageItems(filePaths, "menu");
                            copyImageCaptions(menuImages, oldItems);
                            menuAdapter.setPhotos(this.menuImages);
                        }
                    }
                }
                break;

            case 71:
                if (resultCode != RESULT_CANCELED) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        //Get array list string
                        ArrayList<String> filePaths = bundle
                                .getStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS");
                        ArrayList<ImageItem> oldItems = new ArrayList<>(this.mealsImages);
                        if (filePaths != null && filePaths.size() > 0) {
                            this.mealsImages = createImageItems(filePaths, "meals");
                            copyImageCaptions(mealsImages, oldItems);
                            this.mealsAdapter.setPhotos(this.mealsImages);
                        }
                    }
                }
                break;

            case 72:
                // Only RESULT_OK applies edits from the description screen.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        ArrayList<ImageItem> items = data.getExtras().getParcelableArrayList("EXTRA_STORE_IMAGES");
                        if (items != null) {
                            // All three sections are cleared and refilled from the returned list
                            // by each item's type; an item whose type matches none of the three is
                            // not kept.
                            storeAndEnvImages.clear();
                            menuImages.clear();
                            mealsImages.clear();
                            for (ImageItem item : items) {
                                switch (item.type) {
                                    case "storeAndSurroundings":
                                        storeAndEnvImages.add(item);
                                        break;
                                    case "menu":
                                        menuImages.add(item);
                                        break;
                                    case "meals":
                                        mealsImages.add(item);
                                        break;
                                }
                            }

                            // The adapters are given the refilled lists so the grids show the
                            // edited captions and any removals.
                            storeAndEnvAdapter.setPhotos(storeAndEnvImages);
                            menuAdapter.setPhotos(menuImages);
                            mealsAdapter.setPhotos(mealsImages);
                        }
                    }
                }
                break;
        }
    }

    private void initViews() {

        this.photoPolicyButton = (Button) findViewById(R.id.photoPolicyBtn);
        this.storeAndEnvGridView = findViewById(R.id.storeAndEvnGridView);
        this.menuGridView = findViewById(R.id.menuGridView);
        this.mealsGridView = findViewById(R.id.mealsGridView);
        this.uploadButton = findViewById(R.id.uploadButton);
        this.watermarkEditText = findViewById(R.id.watermarkEditText);
        this.linkEditText = findViewById(R.id.linkEditText);
        this.fileProcessContainer = findViewById(R.id.fileProcessContainer);
        this.uploadProcessTextView = findViewById(R.id.uploadProcessTextView);
        this.progressBar = findViewById(R.id.progressBar);

    }
}
