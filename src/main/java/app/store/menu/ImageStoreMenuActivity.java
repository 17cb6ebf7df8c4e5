/*
 * Shows a store's picture menu in a list under a header holding the store's banner, today's
 * opening hours, star, favorite and like counts and a call action, with a favorite toggle in the
 * toolbar. onCreate builds the header and attaches HeaderScrollListener and MenuImageAdapter;
 * loadStoreData then starts the store and analysis requests for the product id from the intent.
 * onStoreLoaded keeps the DeliveryStore, seeds menuImages, requests the store's products and binds
 * the header; onMenusLoaded then adds the menu-type products and refreshes the adapter. Every
 * getRootHelper().showLoading() before a request is matched by a hideLoading() in its callback. Calling out passes
 * through phone verification, permissions, a confirmation and StoreCallActivity, whose results
 * come back through onActivityResult and onRequestPermissionsResult.
 */
package app.store.menu;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.PhoneInfo;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.squareup.picasso.RequestCreator;
import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.analytics.ViewAnimations;
import app.analysis.ManagementAnalysisApi;
import app.community.api.ApiClient.ApiError;
import app.product.ImageItem;
import app.product.ProductApi;
import app.product.ProductItem;
import app.community.storage.ToBuyApi;
import app.call.StoreCallActivity;
import app.callback2.ResultCallback;
import app.ui.dialog.OkCancelDialog;
import app.ui.dialog.DialogsKt;
import app.ui.dialog.VerifyPhoneClickListener;
import app.delivery.imagestoremenu.OpenDeliveryStoreDetailListener;
import app.util.DebugLog;

/**
 * Shows a store's picture menu together with its opening hours, counts and favorite action.
 */
public abstract class ImageStoreMenuActivity extends BaseActivity {

    /**
     * Starts as an empty DeliveryStore so onCreate and the options menu have an object to read
     * before onStoreLoaded replaces it.
     */
    public DeliveryStore store = new DeliveryStore();
    /**
     * Filled from the EXTRA_PRODUCT_ID extra in loadStoreData and used as the id for the store,
     * analysis and refetch requests.
     */
    public String productId = "";

    public TextView storeNameView;
    public TextView alertTextView;
    public TextView alertSubTextView;
    public TextView starCountTextView;
    public TextView favCountTextView;
    public TextView likeCountTextView;
    public View buttonsContainer;
    public MenuItem favoriteMenuItem;
    public View moreInfoButton;
    public View createGroupBuyButton;
    public View phoneAlertContainer;
    public View discountMessageContainer;
    public TextView discountMessageTextView;
    /**
     * Placeholder inside the header, faded in by onMenusLoaded only when no menu image is found.
     */
    public View menuNullView;

    public ListView contentList;

    public View callPhoneContainer;
    public TextView callPhoneTextView;
    public View discountContainer;

    public MenuImageAdapter menuAdapter;
    public ViewGroup headerView;
    public ImageView storeImageView;

    public String storeName = "";
    /**
     * Number kept by dialPhone while the CALL_PHONE permission is requested, so request code 1 can
     * dial it afterwards.
     */
    public PhoneInfo phoneInfo = new PhoneInfo();

    /**
     * Store images from onStoreLoaded followed by products of type menu from onMenusLoaded. The
     * whole list is handed to the photo viewer together with the clicked position.
     */
    public ArrayList<ImageItem> menuImages = new ArrayList<>();

    /**
     * 0 means title hidden and 1 means shown; HeaderScrollListener reads and writes it so each
     * toolbar transition fires once.
     */
    public AtomicInteger transitionState = new AtomicInteger(0);

    /**
     * Set on callPhoneContainer by bindStoreInfo. It does nothing without an ordering phone;
     * otherwise it confirms in a dialog and then dials through dialPhone.
     */
    public View.OnClickListener callPhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!store.hasOrderingPhone()) {
                return;
            }
            DialogsKt.showCallPhoneDialog(ImageStoreMenuActivity.this, store.getOrderingPhone(), () -> dialPhone(store.getOrderingPhone()));
        }
    };

    /**
     * Call-out gate: a verified phone with the record-audio permission leads to promptCallOut.
     * Without the permission, requestRecordAudioPermission is called instead, and an unverified
     * user is asked to verify.
     */
    public View.OnClickListener verifyPhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!store.hasOrderingPhone()) {
                return;
            }
            if (LoginUser.instance.hasVerifiedPhone()) {
                if (ContextCompat.checkSelfPermission(ImageStoreMenuActivity.this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    requestRecordAudioPermission();
                } else {
                    promptCallOut();
                }
            } else {
                // the phone number has to be verified first; the result returns with request code 50
                ImageStoreMenuActivity activity = ImageStoreMenuActivity.this;
                String okText = activity.getString(R.string.button_ok);
                String cancelText = activity.getString(R.string.button_cancel);
                String title = activity.getString(R.string.dialog_verify_phone_title);
                String message = activity.getString(R.string.velnezo_verify_phone_message);
                VerifyPhoneClickListener onConfirm = new VerifyPhoneClickListener(activity, 50);
                Dialog dialog = new OkCancelDialog(activity, title, message, 17, 17, okText, cancelText, onConfirm, null);
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_store_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init UI
        contentList = findViewById(R.id.contentContainer);
        callPhoneContainer = findViewById(R.id.callPhoneContainer);
        callPhoneTextView = findViewById(R.id.callPhoneTextView);

        //build ViewHeader
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_store_detail_top_view, contentList, false);
        RelativeLayout alertContainer = headerView.findViewById(R.id.alertContainer);
        alertTextView = headerView.findViewById(R.id.alertTextView);
        alertSubTextView = headerView.findViewById(R.id.alertSubTextView);
        storeNameView = headerView.findViewById(R.id.storeNameSelectView);
        starCountTextView = headerView.findViewById(R.id.starCountTextView);
        favCountTextView = headerView.findViewById(R.id.favCountTextView);
        likeCountTextView = headerView.findViewById(R.id.likeCountTextView);
        moreInfoButton = headerView.findViewById(R.id.moreInfoButton);
        createGroupBuyButton = headerView.findViewById(R.id.createGroupBuyButton);
        buttonsContainer = headerView.findViewById(R.id.buttonsContainer);
        storeImageView = headerView.findViewById(R.id.storeImageView);
        phoneAlertContainer = headerView.findViewById(R.id.phoneAlertContainer);
        discountMessageContainer = headerView.findViewById(R.id.discountMessageContainer);
        discountMessageTextView = headerView.findViewById(R.id.discountMessageTextView);
        discountContainer = headerView.findViewById(R.id.discountContainer);
        discountContainer.setVisibility(View.GONE);

        menuNullView = LayoutInflater.from(this).inflate(R.layout.item_view_image_store_menu_null, headerView, false);
        // Lives inside the header, so it can show even while the adapter is empty.
        headerView.addView(menuNullView);
        menuNullView.setVisibility(View.GONE);

        //customize toolbar to have transparent background
        setToolbarOffset(false);
        // The title starts hidden to match transitionState 0. The background must be a transition
        // drawable because HeaderScrollListener casts it to TransitionDrawable.
        toolbarState.setTitleVisibility(View.GONE);
        toolbarState.toolbar.setBackgroundResource(R.drawable.bg_tool_bar_transition_translucent_to_white_with_divider);
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
        // Here store is still the empty default; bindStoreInfo sets the real name after loading.
        storeNameView.setText(store.name);
        // The header is added before setAdapter, which older Android versions require, and becomes
        // list position 0, which HeaderScrollListener relies on.
        contentList.addHeaderView(headerView);
        contentList.setOnScrollListener(new HeaderScrollListener(this));

        menuAdapter = new MenuImageAdapter();
        // The adapter's click code casts this handler to MenuImageClickHandler to reach the
        // activity.
        menuAdapter.clickHandler = new MenuImageClickHandler(this);
        menuAdapter.notifyDataSetChanged();
        contentList.setAdapter(menuAdapter);
        // Starts the requests; the results arrive through onStoreLoaded and StoreAnalysisCallback.
        loadStoreData();

        AnalyticsLogger.logPageView(this, "store_no_structured_menu");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        // The favorite icon and listener are picked by whether FavoriteStoreManager already holds
        // this store, so the toggle starts in the matching state.
        favoriteMenuItem = menu.getItem(0);
        favoriteMenuItem.setCheckable(true);
        if (store != null) {
            FavoriteStoreManager manager = FavoriteStoreManager.getInstance();
            if (manager.contains(store)) {
                favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_selected);
                favoriteMenuItem.setOnMenuItemClickListener(removeFavoriteListener);
            } else {
                favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_normal);
                favoriteMenuItem.setOnMenuItemClickListener(addFavoriteListener);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The close arrow logs the close event and slides the page down; super still handles the
        // item afterwards.
        if (item.getItemId() == android.R.id.home) {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.storeNoStructuredMenuCloseBtnEvent);
            finishSlideDown();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the store to favorites on the server. On success the store is also placed in
     * FavoriteStoreManager's map and at the front of its list, and the item switches to
     * removeFavoriteListener.
     */
    public MenuItem.OnMenuItemClickListener addFavoriteListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {
            AnalyticsLogger.logEvent(ImageStoreMenuActivity.this, AnalyticsLogger.storeDetailFavoriteBtnEvent);
            // Cleared while the request runs so repeated taps cannot start a second request; both
            // outcomes install a listener again.
            menuItem.setOnMenuItemClickListener(null);
            getRootHelper().showLoading();
            ToBuyApi.addFavoriteStore(((BaseModel) store).objectId, new ResultCallback() {

                @Override
                public void onResult(boolean success, Object data, ApiError error) {
                    DeliveryStore newStore = (DeliveryStore) data;
                    if (success) {
                        FavoriteStoreManager manager = FavoriteStoreManager.getInstance();
                        manager.storesById.put(((BaseModel) newStore).objectId, newStore);
                        manager.storeList.add(0, newStore);
                        showToastResShort(R.string.add_favorite_success);
                        // RESULT_CANCELED with EXTRA_IS_FAV_CHANGED tells the calling screen that
                        // favorites changed.
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                        menuItem.setOnMenuItemClickListener(removeFavoriteListener);
                        favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_selected);
                    } else {
                        showToastResShort(R.string.add_favorite_fail);
                        // Failure restores the not-favorite icon and listener so the user can
                        // retry.
                        favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_normal);
                        menuItem.setOnMenuItemClickListener(addFavoriteListener);
                    }
                    getRootHelper().hideLoading();
                }
            });
            return false;
        }
    };

    /**
     * 取消喜愛
     */
    public MenuItem.OnMenuItemClickListener removeFavoriteListener = new MenuItem.OnMenuItemClickListener() {
        // Mirror of addFavoriteListener: it clears the listener during the request. On success it
        // removes the returned store from FavoriteStoreManager and swaps back to
        // addFavoriteListener; on failure it restores the favorite state.
        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {
            getRootHelper().showLoading();
            menuItem.setOnMenuItemClickListener(null);
            ToBuyApi.removeFavoriteStore(((BaseModel) store).objectId, new ResultCallback() {

                @Override
                public void onResult(boolean success, Object data, ApiError error) {
                    DeliveryStore newStore = (DeliveryStore) data;
                    if (success) {
                        FavoriteStoreManager.getInstance().remove(newStore);
                        showToastResShort(R.string.remove_favorite_success);
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                        menuItem.setOnMenuItemClickListener(addFavoriteListener);
                        favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_normal);
                    } else {
                        showToastResShort(R.string.remove_favorite_fail);
                        favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_selected);
                        menuItem.setOnMenuItemClickListener(removeFavoriteListener);
                    }
                    getRootHelper().hideLoading();
                }
            });
            return true;
        }
    };

    /**
     * Fills the header from store: name, today's opening hours, banner image, buttons, promotional
     * message and call action. It is skipped while finishing or without a store. It casts this to
     * DeliveryImageStoreMenuActivity, so it only completes when the activity is of that type.
     */
    public void bindStoreInfo() {
        if (isFinishing()) {
            return;
        }
        DeliveryStore store = this.store;
        if (store == null) {
            return;
        }
        toolbarState.setTitle(store.name);
        storeNameView.setText(store.name);

        /*
         * 營業時間 設置
         */
        ArrayList<ServiceTime> serviceTemps = new ArrayList<>();
        List<ServiceTime> serviceTimes = store.serviceTimes;
        Date date = new Date();
        for (int i = 0; i < serviceTimes.size(); i++) {
            ServiceTime serviceTime = serviceTimes.get(i);
            // Date.getDay gives 0 for Sunday through 6 for Saturday, and week is searched for that
            // digit; e.g. week "135" matches on a Wednesday (3). t.get(0) and t.get(1) are read,
            // so each matching entry needs at least two times.
            if (serviceTime.week.contains("" + date.getDay())) {
                ArrayList<Date> t = serviceTime.time;
                ToBuyApi.alignTimesToDate(t, date);

                ServiceTime s = ToBuyApi.createServiceTime(t.get(0), t.get(1));
                serviceTemps.add(s);
            }
        }
        ArrayList<String> todayServiceTimes = ToBuyApi.getServiceTimeStrings(serviceTemps);
        String serviceTimeDisplay = ToBuyApi.join(todayServiceTimes, " | ");
        alertTextView.setText(serviceTimeDisplay);
        // Without an interval for today, the sub label is hidden.
        if (todayServiceTimes.size() == 0) {
            alertSubTextView.setVisibility(View.GONE);
        } else {
            alertSubTextView.setText(R.string.today_service_time);
            alertSubTextView.setVisibility(View.VISIBLE);
        }

        /*
         * 圖片
         */
        try {
            // Uses the first publicity image, else the first regular image. If both lists are
            // empty, get(0) throws, and the catch leaves the banner unloaded while binding
            // continues.
            Uri uri = store.publicityImages.size() > 0
                    ? Uri.parse(store.publicityImages.get(0).originFile)
                    : Uri.parse(store.images.get(0).originFile);
            RequestCreator request = Picasso.get().load(uri);
            request.placeholder(R.drawable.img_default_banner);
            request.into(storeImageView, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        DeliveryImageStoreMenuActivity activity = (DeliveryImageStoreMenuActivity) this;
        activity.createGroupBuyButton.setVisibility(View.GONE);
        activity.moreInfoButton.setVisibility(View.VISIBLE);
        activity.moreInfoButton.setOnClickListener(new OpenDeliveryStoreDetailListener(activity));
        phoneAlertContainer.setVisibility(View.VISIBLE);
        // This method only makes the message box visible and never hides it, so an empty message
        // leaves it as the layout defines it.
        if (store.promotionalMsg.length() > 0) {
            discountMessageContainer.setVisibility(View.VISIBLE);
            discountMessageTextView.setText(store.promotionalMsg);
        }
        callPhoneTextView.setText(R.string.call_phone);
        callPhoneContainer.setOnClickListener(callPhoneClickListener);
    }

    @Override
    public void onBackPressed() {
        finishSlideDown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 36 is the return from StoreCallActivity and refetches the store whatever the
        // result. Code 50 is the phone verification, which on success reruns the call-out gate.
        // Code 78 leads straight to promptCallOut on success.
        switch (requestCode) {
            case 36:
                // Paired with the hideLoading() at the end of onStoreLoaded.
                getRootHelper().showLoading();
                ToBuyApi.fetchStoreWithLocation(productId, null, null, this::onStoreLoaded);
                break;
            case 50:
                if (resultCode == RESULT_OK) {
                    verifyPhoneClickListener.onClick(callPhoneContainer);
                }
                break;
            case 78:
                if (resultCode == RESULT_OK) {
                    promptCallOut();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs each permission's outcome, stopping at the first denial; the decisions below
        // check permission state separately.
        for (int i = 0; i < permissions.length; i++) {
            DebugLog.log(new StringBuilder("[Permission] ").append(permissions[i]).append(" is ").append(grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied").toString());
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }
        switch (requestCode) {
            case 1:
                // Code 1 comes from dialPhone; the permission is checked again before the saved
                // phoneInfo is dialed.
                if (hasCallPermission(appContext)) {
                    dialPhone(phoneInfo);
                }
                break;
            case 77:
                // Code 77 continues the call-out only when the first permission in the result was
                // granted; an empty result counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    promptCallOut();
                }
                break;
        }
    }

    /**
     * Asks for confirmation, then opens StoreCallActivity with the store under request code 36,
     * whose return makes onActivityResult refetch the store. Cancelling does nothing.
     */
    public final void promptCallOut() {
        showConfirmDefault(getString(R.string.remind_call_out),
                getString(R.string.prompt_confirm_to_call),
                getString(R.string.button_ok), new DialogCallback() {

                    @Override
                    public void onPositive() {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_STORE", store);
                        intent.setClass(ImageStoreMenuActivity.this, StoreCallActivity.class);
                        startActivityForResult(intent, 36);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Asks for RECORD_AUDIO under code 77; onRequestPermissionsResult continues with promptCallOut
     * once it is granted.
     */
    public final void requestRecordAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 77);
    }

    /**
     * Dials directly with ACTION_CALL when allowed. Otherwise it keeps the number and requests
     * CALL_PHONE with code 1, and onRequestPermissionsResult dials it once granted.
     */
    public final void dialPhone(PhoneInfo phoneInfo) {
        if (hasCallPermission(appContext)) {
            startActivity(new Intent(Intent.ACTION_CALL, phoneInfo.toTelUri()));
        } else {
            this.phoneInfo = phoneInfo;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 1);
        }
    }

    /**
     * One ImageItem per FileObject, in order; an empty list gives an empty result.
     */
    public final ArrayList<ImageItem> toMenuItems(List<FileObject> objects) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (FileObject file : objects) {
            items.add(new ImageItem(file));
        }
        return items;
    }

    /**
     * Reads the product id and store name from the intent, then starts the store request and the
     * analysis request. Each request has its own e() call, matched by the a() in onStoreLoaded and
     * in StoreAnalysisCallback.
     */
    public void loadStoreData() {
        //Intent data
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Without extras, productId keeps its empty default, and a missing key gives null; the
            // requests below are sent either way.
            if (bundle != null) {
                productId = bundle.getString("EXTRA_PRODUCT_ID");
                storeName = bundle.getString("EXTRA_STORE_NAME");
                boolean isOpen = bundle.getBoolean("EXTRA_STORE_IS_OPEN");
                final String landmarkId = bundle.getString("EXTRA_LANDMARK_ID");
                DeliveryRegion region = (DeliveryRegion) bundle.getSerializable("EXTRA_REGION");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Request the store and its analysis
        getRootHelper().showLoading();
        ToBuyApi.fetchStoreWithLocation(productId, null, null, this::onStoreLoaded);
        getRootHelper().showLoading();
        ManagementAnalysisApi.fetchManagementAnalysis(productId, new StoreAnalysisCallback(this));
    }

    /**
     * 讀取外賣店下的menu圖片
     *
     * @param success  boolean
     * @param products List of ProductItem
     * @param error    ApiError
     */
    public void onMenusLoaded(boolean success, ArrayList products, ApiError error) {
        // On failure nothing changes except the a() call that matches the e() made before the
        // product request.
        if (success) {
            Iterator it = products.iterator();
            while (it.hasNext()) {
                ProductItem food = (ProductItem) it.next();
                // Only products of type menu become images; they are appended after the store's
                // own menu images already in menuImages.
                if (food.type.equals("menu")) {
                    ImageItem item = new ImageItem();
                    item.id = food.id;
                    item.url = food.url;
                    item.title = food.title;
                    item.description = food.description;
                    item.subtitle = food.subtitle;
                    item.type = food.type;
                    menuImages.add(item);
                }
            }
            MenuImageAdapter adapter = menuAdapter;
            // The adapter keeps its own copy of the list, so it must be refreshed here whenever
            // menuImages changes.
            adapter.menuItems.clear();
            adapter.menuItems.addAll(menuImages);
            adapter.notifyDataSetChanged();
            if (menuImages.size() == 0) {
                ViewAnimations.fadeIn(menuNullView);
            } else {
                menuNullView.setVisibility(View.GONE);
            }
        }
        getRootHelper().hideLoading();
    }

    /**
     * 讀取外賣店的信息如時間, banner圖
     *
     * @param success boolean
     * @param store   DeliveryStore
     * @param error   ApiError
     */
    public void onStoreLoaded(boolean success, DeliveryStore store, ApiError error) {
        // On failure the previous store stays and only a() runs.
        if (success) {
            this.store = store;
            starCountTextView.setText(String.valueOf(store.getStarRating()));
            // menuImages is cleared before the product request, so a refetch such as the one after
            // request code 36 does not duplicate images appended by onMenusLoaded.
            this.menuImages.clear();
            this.menuImages.addAll(toMenuItems(this.store.menuImages));
            // Matched by the a() in onMenusLoaded; the closing a() below matches the e() made
            // before fetchStore.
            getRootHelper().showLoading();
            ProductApi.fetchProductsByStore(((BaseModel) this.store).objectId, this::onMenusLoaded);
            bindStoreInfo();
            // the favourite toggle was built for the empty store; build it again for this one
            invalidateOptionsMenu();
        }
        getRootHelper().hideLoading();
    }


    /**A simple ListAdapter for displaying image items
     * <pre>
     *     Onset
     *     - pass as the adapter of ListView in {@link ImageStoreMenuActivity#onCreate(Bundle)}
     *
     *     What happens
     *     - populate a list with menu images
     * </pre>
     */
    public static class MenuImageAdapter extends BaseAdapter {

        /**
         * Copy of the activity's menuImages, replaced in onMenusLoaded; item ids are the
         * positions.
         */
        public ArrayList<ImageItem> menuItems = new ArrayList<>();
        public OnImageClickListener clickHandler;

        public interface OnImageClickListener {
        }

        public MenuImageAdapter () {}

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuImageHolder holder;
            // A recycled row is reused only when it carries a MenuImageHolder tag; anything else
            // is inflated fresh.
            if (convertView == null || !(convertView.getTag() instanceof MenuImageHolder)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_image_store_menu, parent, false);
                holder = new MenuImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuImageHolder) convertView.getTag();
            }
            ImageItem item = menuItems.get(position);
            // Cancels any load still pending for a recycled row so a late image from its previous
            // position cannot land on it.
            Picasso.get().cancelRequest(holder.ivPhoto);
            String url = item.url;
            // An empty URL is passed as null instead of as an empty path.
            RequestCreator requestCreator = Picasso.get().load(url.isEmpty() ? null : url);
            // Each load gets a transform that scales the bitmap to the screen width.
            requestCreator.transform(new ScaleBitmapTransform(holder, item));
            requestCreator.into(holder.ivPhoto, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a handler set after the row was bound is still used.
                    // It must be a MenuImageClickHandler or the cast fails.
                    OnImageClickListener listener = clickHandler;
                    if (listener != null) {
                        // open the full screen viewer at the clicked image
                        ImageStoreMenuActivity activity = ((MenuImageClickHandler) listener).activity;
                        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.storeNoStructuredMenuGraphBtnEvent);
                        Intent intent = new Intent(activity, ImageLoaderScalablePhotoViewerActivity.class);

                        Bundle bundle = new Bundle();
                        // The viewer receives the activity's full image list, and position indexes
                        // into it; this works because the adapter's list is a copy of the same
                        // items.
                        bundle.putParcelableArrayList("STORE_IMAGES", activity.menuImages);
                        bundle.putInt("INIT_POSITION", position);

                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the subviews of item_view_image_store_menu.xml
         */
        public static class MenuImageHolder {

            /**
             * ivPhoto receives the loaded image; itemView gives ScaleBitmapTransform its context.
             */
            public View itemView;
            public ImageView ivPhoto;

            public MenuImageHolder(View itemView) {
                this.itemView = itemView;
                this.ivPhoto = itemView.findViewById(R.id.menuImageView);
            }
        }
    }
}
