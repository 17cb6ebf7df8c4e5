/*
 * Shows a delivery store's detail screen: it reads the store and delivery location from the
 * launching intent, binds a first pass of photos, then fetches the full store record and fills
 * every section (photos, rating, hours, delivery time, fees, websites, tags, notices, feedback,
 * push switch). Network and cache results arrive through callbacks that write back into the shared
 * store field, the image lists and the view fields. Subclasses supply setupSubViews, setupLayout
 * and reloadStoreUi, which bindStoreDetail, the fee callback chain and refreshStore call at fixed
 * points. Favorites, calls, feedback and group buys go through dialogs, permission requests and
 * request codes handled in onActivityResult and onRequestPermissionsResult.
 */
package app.delivery.store.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;
import com.norladex.comCommunity.activities.CreateStoreFeedback.CreateStoreFeedbackActivity;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.activities.StoreFeedbackList.StoreFeedbackListActivity;
import com.norladex.comCommunity.model.activities.StoreActivities;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreWebsite;
import com.norladex.comCommunity.model.delivery.IngredientOrigin;
import com.norladex.comCommunity.model.delivery.PhoneInfo;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.AutoNextLineLinearLayout;
import com.norladex.comCommunity.view.StoreCustomerDeliveryRow;
import com.norladex.comCommunity.view.StoreInfoTextRow;
import com.norladex.comCommunity.view.StoreJoinActivitiesRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.BaseActivity;
import app.ui.NoOpDialogCallback;
import app.ui.UrlUtils;
import app.ui.dialog.DialogsKt;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.community.storage.OrderLoader;
import app.community.storage.ToBuyApi;
import app.community.storage.PushUserSettings;
import k.m.a.p3.callbacks.StoreNoticeListCallback;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.call.StoreCallActivity;
import app.delivery.ShipmentApi;
import app.callback2.ResultCallback;
import app.product.ImageItem;
import app.notification.NotificationData;
import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.analytics.ImageConfig;
import app.delivery.store.FeedbackViewHolder;
import app.delivery.adapter.DeliveryWebsiteAdapter;
import app.helper.HttpHelper;
import app.update.AppInfo;
import app.update.DateUtils;
import app.update.HttpClient;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import norvalio.norladex.lib.view.ViewPagerWithIndicator.ViewPagerWithIndicator;

@SuppressWarnings("unchecked")
public abstract class StoreInfoPage extends BaseActivity {
    public ViewGroup placeImageContainer;
    public LinearLayout discountLayout, commentLayout, feedbackTagsContainer, activitiesContainer;
    public View deliveryLine;
    public DeliveryLocation location;
    public DeliveryWebsiteAdapter websiteAdapter;
    public DeliveryStore store;
    public RecyclerView websitesRecyclerView;
    public View phoneContainer, addressContainer,
            buttonsContainer, createGroupBuyButton, ratingBarContainer;
    public ViewGroup commentContainer;
    public TextView createCommentTextView, starTextView, readMoreCommentTextView, deliveryTextView,
            takeOutTextView, reserveTextView, customerPurchaseTextView,
            completeMoreTextView, storeNameTextView, phoneTextView, addressTextView,
            noDiscountTextView, registeredSeqTextView, ingredientOriginTextView,
            ingredientOriginDetailTextView, serviceTimeTextView, expectedTimeTextView,
            storeDetailTextView;
    public LinearLayout websiteLinksContainer;
    public StoreInfoTextRow waitingTimeRow, shipmentCostRow;
    public RelativeLayout storeDetailContainer, aboutStoreContainer;
    public StoreJoinActivitiesRow activitiesRow;
    public ViewPagerWithIndicator imagePager;
    public RatingBar ratingBar;
    /**
     * Line cap set on each feedback body built in showFeedbacks, so long reviews show as previews
     * on this page.
     */
    public int maxCommentLines = 5;
    public StoreCustomerDeliveryRow customerDeliveryRow;
    public ScrollView scrollView;
    public View progressView, footerView;
    public View storeInfoAdviceContainer;
    public SwitchCompat pushSwitch;
    /**
     * Photo list handed to the full-screen viewer. setupImages keeps the publicity (or fallback)
     * images at its front and refreshStore appends the menu images after them; each pass first
     * removes its own previous items, so repeated binds do not duplicate entries.
     */
    public ArrayList<ImageItem> storeImages = new ArrayList<>();
    public ArrayList<ImageItem> publicityImages = new ArrayList<>();
    public ArrayList<ImageItem> menuImages = new ArrayList<>();
    /**
     * Work deferred until phone verification succeeds; onActivityResult runs it for request code
     * 57 with RESULT_OK. openFeedbackEditor is the writer shown here.
     */
    public Runnable pendingAction;
    public boolean favoriteChanged = false;
    public MenuItem favoriteMenuItem;
    /**
     * Number kept while the call permission request is pending, so onRequestPermissionsResult can
     * dial it for request code 1.
     */
    public PhoneInfo pendingPhoneInfo = new PhoneInfo();
    /**
     * Toolbar appearance flag driven by the scroll listener in setupImages: 0 while the toolbar is
     * translucent over the photo pager, 1 once it has turned white. The favorite listeners read it
     * to pick the icon set that matches the current background.
     */
    public int toolbarState2 = 0;
    /**
     * Click handler that checks whether the store delivers to the chosen location before opening
     * group-buy creation; the check's callback receives the runnable to use when delivery is
     * possible and the one that shows the too-far dialog.
     */
    public View.OnClickListener onFavoriteClickListener = new View.OnClickListener() {
        // Passes the delivery location and store only when the location has a house number;
        // otherwise the group-buy screen opens with no extras.
        public void openCreateGroupBuy() {
            Intent intent = new Intent(StoreInfoPage.this, CreateGroupBuyActivity.class);
            boolean hasDeliveryLocation = location != null && location.hasHouseNumber();
            if (hasDeliveryLocation) {
                intent.putExtra("EXTRA_DELIVERY_LOCATION", location);
                intent.putExtra("EXTRA_STORE", store);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        @Override
        public void onClick(View v) {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.storeDetailCreateGroupBuyBtnEvent);
            Runnable onDeliverable = this::openCreateGroupBuy;
            Runnable onTooFar = () -> DialogsKt.showTooFarToBuyDialog(StoreInfoPage.this);
            getRootHelper().showLoading();
            // store and location are both dereferenced here, so the page must have been opened
            // with both.
            ToBuyApi.checkDeliverable(store.objectId, location.lat, location.lng,
                    new FavoriteCallback(StoreInfoPage.this, onDeliverable, onTooFar));
        }
    };
    /**
     * Favorite toggle, add direction. The item's listener is cleared while the request is in
     * flight so repeated taps cannot send duplicate requests; the callback then installs
     * removeFavoriteListener on success or restores this listener on failure, and sets the icon
     * variant that matches toolbarState2.
     */
    public MenuItem.OnMenuItemClickListener addFavoriteListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            AnalyticsLogger.logEvent(StoreInfoPage.this, AnalyticsLogger.storeDetailFavoriteBtnEvent);
            item.setOnMenuItemClickListener(null);
            getRootHelper().showLoading();
            ToBuyApi.addFavorite(store.objectId, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                    DeliveryStore result = (DeliveryStore) data;
                    if (success) {
                        FavoriteStoreManager manager = FavoriteStoreManager.getInstance();
                        // Success keeps the shared favorites manager in step: the store is indexed
                        // by objectId and placed first in the list.
                        manager.storesById.put(result.objectId, result);
                        manager.storeList.add(0, result);
                        showToastRes(R.string.add_favorite_success);
                        if (!favoriteChanged) {
                            // Reports the favorite change to the caller through the result intent,
                            // under the EXTRA_IS_FAV_CHANGED key, while favoriteChanged is false.
                            setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                        }
                        item.setOnMenuItemClickListener(removeFavoriteListener);
                        if (toolbarState2 == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_selected);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                        }
                    }
                    else {
                        showToastRes(R.string.add_favorite_fail);
                        item.setOnMenuItemClickListener(addFavoriteListener);
                        if (toolbarState2 == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_normal);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                        }
                    }
                    // Loading is hidden in both branches, after the icon and listener are settled.
                    getRootHelper().hideLoading();
                }
            });
            return false;
        }
    };
    /**
     * Mirror of addFavoriteListener: clears the listener during the request, then on success swaps
     * to addFavoriteListener and the normal icon, or on failure restores itself and the selected
     * icon.
     */
    public MenuItem.OnMenuItemClickListener removeFavoriteListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            getRootHelper().showLoading();
            item.setOnMenuItemClickListener(null);
            ToBuyApi.removeFavorite(store.objectId, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                    DeliveryStore result = (DeliveryStore) data;
                    if (success) {
                        FavoriteStoreManager.getInstance().remove(result);
                        showToastRes(R.string.remove_favorite_success);
                        if (!favoriteChanged) {
                            setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                        }
                        item.setOnMenuItemClickListener(addFavoriteListener);
                        if (toolbarState2 == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_normal);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                        }
                    }
                    else {
                        showToastRes(R.string.remove_favorite_fail);
                        item.setOnMenuItemClickListener(removeFavoriteListener);
                        if (toolbarState2 == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_selected);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                        }
                    }
                    getRootHelper().hideLoading();
                }
            });

            return true;
        }
    };

    /**
     * Builds the weekly hours dialog. Days run from 1 (Monday) to 7 (Sunday) to match weekdayName,
     * and each day's entry maps ServiceTime objectId to ServiceTime so that days can be compared
     * by which slots they share.
     */
    public static void showServiceTimes(final StoreInfoPage self) {
        String title = self.getString(R.string.service_times);
        // i % 7 maps day 7 to week value 0
        List<Map> serviceTimeByWeek = new ArrayList<>(7);
        for (int i = 1; i <= 7; i++) {
            // Map with id as key, and serviceTime as value.
            Map<String, ServiceTime> dailyTime = new HashMap<>();
            for (ServiceTime serviceTime : self.store.serviceTimes) {
                // A slot belongs to a day when its week field contains that day's value, so one
                // slot can appear under several days.
                if (serviceTime.week != null && serviceTime.week.contains(String.valueOf(i % 7))) {
                    dailyTime.put(serviceTime.objectId, serviceTime);
                }
            }
            serviceTimeByWeek.add(dailyTime);
        }
        String message = "";
        int dayCount = 7;
        // Groups runs of consecutive days whose slot id sets are equal, tested by containsAll in
        // both directions. Example: Monday to Friday share slot A, Saturday and Sunday share slot
        // B; at i=1 endDay grows to 5, giving a Monday-Friday title, then i is set to 5 and the
        // loop increment moves on to Saturday.
        for (int i = 1; i <= dayCount; ++i) {
            Map prevWeekTime = serviceTimeByWeek.get(i - 1);
            int endDay = i;
            for (int j = i + 1; j <= dayCount; ++j) {
                Map nextWeekTime = serviceTimeByWeek.get(j - 1);
                if (prevWeekTime.keySet().containsAll(nextWeekTime.keySet())
                        && nextWeekTime.keySet().containsAll(prevWeekTime.keySet())) {
                    endDay++;
                } else {
                    break;
                }
            }
            String dayTitle = self.weekdayName(i);
            if (endDay > i) {
                dayTitle += self.getString(R.string.dash) + self.weekdayName(endDay);
            }
            dayTitle += " : ";
            List<ServiceTime> dayServiceTime = new ArrayList<>(((Map<String, ServiceTime>) serviceTimeByWeek.get(i - 1)).values());
            // Slots within one day are ordered by ServiceTimeComparator before their start and end
            // times are formatted.
            Collections.sort(dayServiceTime, new ServiceTimeComparator(self));
            for (ServiceTime serviceTime : dayServiceTime) {
                dayTitle += " " + DateUtils.timeFormat.format(serviceTime.time.get(0)) +
                        "-" + DateUtils.timeFormat.format(serviceTime.time.get(1)) + ",";
            }
            // Days with no slots add nothing, so closed days drop out of the message; the
            // substring removes the comma appended after the last slot.
            if (dayServiceTime.size() != 0) {
                message += dayTitle.substring(0, dayTitle.length() - 1) + "\n";
            }
            i = endDay;
        }
        String confirmText = self.getString(R.string.btn_got_it);
        self.showConfirmText(title, message, confirmText, new NoOpDialogCallback(self));
    }

    /**
     * Maps 1 to 7 onto Monday to Sunday; any other value yields an empty string.
     */
    public final String weekdayName(int weekday) {
        String weekdayString;
        switch (weekday) {
            case 1: {
                weekdayString = getString(R.string.monday);
                break;
            }
            case 2: {
                weekdayString = getString(R.string.tuesday);
                break;
            }
            case 3: {
                weekdayString = getString(R.string.wednesday);
                break;
            }
            case 4: {
                weekdayString = getString(R.string.thursday);
                break;
            }
            case 5: {
                weekdayString = getString(R.string.friday);
                break;
            }
            case 6: {
                weekdayString = getString(R.string.saturday);
                break;
            }
            case 7: {
                weekdayString = getString(R.string.sunday);
                break;
            }
            default:
                weekdayString = "";
        }
        return weekdayString;
    }

    /**
     * Opens phone verification with request code 57; onActivityResult runs pendingAction when it
     * returns RESULT_OK.
     */
    public void startVerifyPhone() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        intent.setClass(this, VerifyPhoneActivity.class);
        startActivityForResult(intent, 57);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * store stays null when the intent has no extras, and location is set only when its key is
     * present; onCreate and refreshStore dereference both, so callers must supply them.
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            store = (DeliveryStore) bundle.getSerializable("EXTRA_STORE");
            if (bundle.containsKey("EXTRA_DELIVERY_LOCATION")) {
                location = (DeliveryLocation) bundle.getSerializable("EXTRA_DELIVERY_LOCATION");
            }
        }
    }

    /**
     * open feedback list page
     */
    public void openFeedbackList(View view) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PRODUCT_ID", store.objectId);
        intent.putExtra("EXTRA_STORE_NAME", store.name);
        intent.setClass(this, StoreFeedbackListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Fetches the full store record for the current location and rebinds the page. It runs from
     * onCreate and again whenever StoreCallActivity returns under request code 36.
     */
    public void refreshStore() {
        getRootHelper().showLoading();
        ToBuyApi.fetchStoreDetail(store.objectId, location.lat, location.lng, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                DeliveryStore result = (DeliveryStore) data;
                if (result == null) {
                    StoreInfoPage.this.getRootHelper().hideLoading();
                    return;
                }
                // keep the region of the current store
                result.currentRegion = store.currentRegion;
                // The fetched record replaces store before binding, so every setup step below
                // reads the fresh data; currentRegion is carried over from the old record because
                // setupDeliveryTime reads currentRegion.notServiceIn.
                store = result;
                StoreInfoPage.this.bindStoreDetail();
                StoreInfoPage.this.reloadStoreUi();
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A push payload is acted on once: page ordinal 4 with action ordinal 3
                        // opens the call dialog, and action ordinal 4 adds the store to favorites
                        // unless it already is one. The extra is removed afterwards so later
                        // refreshes do not repeat the action.
                        if (bundle.containsKey("EXTRA_PUSH_DATA")) {
                            NotificationData pushData = (NotificationData) bundle.getParcelable("EXTRA_PUSH_DATA");
                            if (pushData.page.ordinal() == 4) {
                                int action = pushData.action.ordinal();
                                if (action != 3) {
                                    if (action == 4 && !FavoriteStoreManager.getInstance().contains(store)) {
                                        // Calls the add listener directly, which needs
                                        // favoriteMenuItem to have been set by
                                        // onCreateOptionsMenu.
                                        addFavoriteListener.onMenuItemClick(favoriteMenuItem);
                                    }
                                } else {
                                    AnalyticsLogger.logEvent(StoreInfoPage.this, AnalyticsLogger.storeDetailAddressBtnEvent);
                                    DialogsKt.showCallPhoneDialog(StoreInfoPage.this, store.getOrderingPhone(),
                                            new PhoneCallRunnable(StoreInfoPage.this));
                                }
                            }
                            getIntent().removeExtra("EXTRA_PUSH_DATA");
                        }
                    }
                }
                // Swaps the previous menu images for the new ones at the end of storeImages,
                // leaving the publicity images at the front untouched.
                storeImages.removeAll(StoreInfoPage.this.menuImages);
                StoreInfoPage.this.menuImages.clear();
                ArrayList<ImageItem> menuImages = toImageItems(store.menuImages);
                StoreInfoPage.this.menuImages.addAll(menuImages);
                storeImages.addAll(menuImages);
                StoreInfoPage.this.getRootHelper().hideLoading();
            }
        });
    }

    /**
     * Wraps each FileObject in an ImageItem, keeping order; an empty input gives an empty list.
     */
    public final ArrayList<ImageItem> toImageItems(List<FileObject> fileObjects) {
        ArrayList<ImageItem> result = new ArrayList<>();
        for (FileObject fileObject : fileObjects) {
            result.add(new ImageItem(fileObject));
        }
        return result;
    }

    /**
     * Receives fetchFeedbacks results. Existing rows are removed before rebuilding so repeated
     * refreshes do not stack feedback, and the last row is flagged through bind's second argument.
     * A failed call or an empty list hides the whole comment section instead of showing an empty
     * one.
     */
    public void showFeedbacks(boolean success,
                              List<FeedbackPrototype> feedbacks,
                              ApiClient.ApiError error) {
        if (success && feedbacks.size() > 0) {
            readMoreCommentTextView.setVisibility(View.VISIBLE);
            commentContainer.removeAllViews();
            for (int i = 0; i < feedbacks.size(); i++) {
                FeedbackPrototype feedback = feedbacks.get(i);
                FeedbackViewHolder holder = FeedbackViewHolder.create(commentContainer);
                holder.contentTextView.setMaxLines(maxCommentLines);
                holder.bind(feedback, i == feedbacks.size() - 1);
                commentContainer.addView(holder.itemView);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 運費資料載入事件
     */
    public void onShipmentFeeLoaded(final CacheEntry deliveryMinutesPerKmEntry,
                                    boolean success,
                                    CacheEntry fare,
                                    ApiClient.ApiError error) {
        // Last step of the cache chain started in bindStoreDetail: DELIVERY_MINUTES_PER_KM, then
        // PURCHASE_INFO, then this. deliveryMinutes defaults to 5 and is assigned last inside the
        // try, so any exception in the block leaves it at 5 and sets both fees to 0, even if they
        // had already been parsed.
        int shipmentFeeBase, shipmentFeeInit, deliveryMinutes = 5;
        try {
            JSONObject shipmentFees = (JSONObject) fare.value;
            shipmentFeeBase = shipmentFees.getInt("shipmentFeeBase");
            shipmentFeeInit = shipmentFees.getInt("shipmentFeeInit");
            deliveryMinutes = (Integer) deliveryMinutesPerKmEntry.value;
        } catch (Exception e) {
            shipmentFeeInit = 0;
            shipmentFeeBase = 0;
        }
        // The shipment simulation for the delivery location is handed to
        // ShipmentSimulationCallback together with the two fee values read above.
        ShipmentApi.simulateShipment(location.lng, location.lat,
                new FreightDisplayCallback(this, shipmentFeeBase, shipmentFeeInit));
        // While the store is in service the waiting-time row shows an estimate from
        // DeliveryTimeEstimator using the per-km minutes; otherwise it shows the preparing text.
        if (store.isServiceAvailableNow()) {
            int estimateMinutes = ThemeUtils.calculateExpectedMinutes(store, deliveryMinutes);
            waitingTimeRow.setInfo(R.drawable.ic_info_stopwatch, String.format(getLocalizedString("store_info_waiting_time"), estimateMinutes));
        } else {
            waitingTimeRow.setInfo(R.drawable.ic_info_stopwatch, getString(R.string.store_info_waiting_time_string, getString(R.string.store_preparing)));
        }
        // setupLayout is called only here, after both cache loads have returned.
        setupLayout();
    }

    public void onDeliveryMinutesLoaded(final boolean success,
                                        final CacheEntry deliveryMinutesPerKmEntry,
                                        ApiClient.ApiError error) {
        // Does not check its success flag; it chains straight into the PURCHASE_INFO load and
        // carries the minutes entry forward.
        EntryCache.getInstance().load("PURCHASE_INFO", false, (success1, purchaseInfoEntry, error1) -> onShipmentFeeLoaded(deliveryMinutesPerKmEntry, success1, purchaseInfoEntry, error1));
    }

    /**
     * Fills every section from store. All steps share one try block, so an exception in any step
     * skips every step after it and is only printed. Order matters: setupSubViews runs before the
     * phone row is bound, and the feedback fetch starts before the registration and ingredient
     * rows are set.
     */
    public void bindStoreDetail() {
        try {
            setupImages();

            setupDeliveryTime();

            // Starts the asynchronous minutes and fee chain; its result reaches
            // onShipmentFeeLoaded after this method has returned.
            EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", false, this::onDeliveryMinutesLoaded);

            setupRatingAndDescription();

            setupBusinessHours();

            addressTextView.setText(store.address);
            addressContainer.setOnClickListener(new MapOpenListener(this));

            setupWebsites();

            setupSubViews();
            // The phone row's click goes through openMap, which shows the call dialog for the
            // ordering phone.
            phoneContainer.setOnClickListener(v -> openMap());
            String phoneDisplayString = store.getOrderingPhone().toDisplayString(this);
            phoneTextView.setText(phoneDisplayString);
            storeInfoAdviceContainer.setOnClickListener(new StoreInfoWebClickListener(this));

            setupTags();
            loadStoreActivities();
            updateServiceButtons();
            loadPushSetting();
            readMoreCommentTextView.setOnClickListener(this::openFeedbackList);
            createCommentTextView.setOnClickListener(view -> openFeedbackEditor());
            // Feedback rows arrive later in showFeedbacks.
            ToBuyApi.fetchFeedbacks(store.objectId, 0, 5, this::showFeedbacks);
            // 店家登記字號
            setupRegisteredSeq();
            setupIngredientOrigins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateServiceButtons() {
        takeOutTextView.setVisibility(store.canTakeout ? View.VISIBLE : View.GONE);
        reserveTextView.setVisibility(store.canBook ? View.VISIBLE : View.GONE);
        deliveryTextView.setVisibility(store.populateOnYwDelivery ? View.VISIBLE : View.GONE);
        // Customer purchase is shown only when the delivery button is hidden, so the two never
        // appear together.
        customerPurchaseTextView.setVisibility(
                store.canCustomerPurchase && !store.populateOnYwDelivery ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Puts the publicity images, or store.images when there are none, at the head of storeImages
     * and loads them into the pager. With photos, the toolbar starts translucent over the pager
     * and a scroll listener fades it to white once the pager has scrolled under it; without
     * photos, the scroll view is pushed below the toolbar instead.
     */
    public final void setupImages() {
        // store images
        storeImages.removeAll(publicityImages);
        List<FileObject> storePublicityImages = store.publicityImages.size() == 0 ? store.images : store.publicityImages;
        // publicityImages is replaced by a new list rather than cleared, so the removeAll above
        // must run before this line while it still holds the old items.
        publicityImages = toImageItems(storePublicityImages);
        // Inserting at index 0 keeps pager position i equal to storeImages index i, which the
        // image click handler relies on.
        storeImages.addAll(0, publicityImages);

        final ArrayList<String> imageUrlList = new ArrayList<>();
        for (ImageItem item : publicityImages) {
            DebugLog.log(item.value);
            imageUrlList.add(item.value);
        }
        if (imageUrlList.size() > 0) {
            toolbarState.toolbar.setNavigationIcon(R.drawable.btn_nav_back_wb);
            imagePager.adapterType = 1;
            imagePager.imageUrls = imageUrlList;
            imagePager.displayOptions = ImageConfig.storeOptions;
            imagePager.setupPages(imageUrlList.size());
            imagePager.setVisibility(View.VISIBLE);
            toolbarState.toolbar.setBackgroundResource(R.drawable.bg_tool_bar_transition_translucent_to_white_with_divider);
            toolbarState.setTitleVisibility(View.GONE);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (toolbarState != null && toolbarState.toolbar != null) {
                        TransitionDrawable drawable = (TransitionDrawable) toolbarState.toolbar.getBackground();

                        // back to the translucent appearance over the photos
                        if (imagePager != null) {
                            // diff is how much of the pager still shows below the toolbar.
                            // Example: pager 600px, toolbar 150px, scrolled 400px gives 50, so the
                            // translucent look stays; at 500px scrolled it is -50 and the white
                            // look applies. toolbarState2 keeps each transition from firing more
                            // than once per crossing.
                            int diff = imagePager.getHeight() - toolbarState.toolbar.getHeight() - scrollView.getScrollY();
                            if (diff > 0 && toolbarState2 == 1) {
                                toolbarState.setTitleVisibility(View.GONE);
                                drawable.reverseTransition(300);
                                toolbarState2 = 0;
                                toolbarState.toolbar.setNavigationIcon(R.drawable.btn_nav_back_wb);
                                clearLightStatusBar();
                                // The favorite icon is swapped between its on-photo and main
                                // variants by comparing drawable constant states, keeping its
                                // selected or normal state.
                                if (favoriteMenuItem.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_nav_favorite_main_normal).getConstantState())) {
                                    // onPhoto normal
                                    favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                                } else if (favoriteMenuItem.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_nav_favorite_main_selected).getConstantState())) {
                                    // onPhoto selected
                                    favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                                }
                                // Returning here skips the white-transition check for this scroll
                                // event.
                                return;
                            }
                        }

                        // to the white appearance
                        if (toolbarState2 == 0) {
                            if (imagePager != null) {
                                int diff = imagePager.getHeight() - toolbarState.toolbar.getHeight() - scrollView.getScrollY();
                                if (diff <= 0) {
                                    toolbarState.setTitleVisibility(View.VISIBLE);
                                    drawable.startTransition(300);
                                    toolbarState2 = 1;
                                    toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
                                    setLightStatusBar();
                                    if (favoriteMenuItem.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_nav_favorite_onphoto_normal).getConstantState())) {
                                        // main normal
                                        favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_normal);
                                    } else if (favoriteMenuItem.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_nav_favorite_onphoto_selected).getConstantState())) {
                                        // main selected
                                        favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_selected);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            imagePager.setImageViewListener(new ViewPagerWithIndicator.ImageViewListener() {
                @Override
                public void onImageClick(int position) {
                    // The clicked pager position is passed as the starting index into storeImages,
                    // which also holds the menu images after the publicity ones.
                    Intent intent = new Intent(StoreInfoPage.this, ImageLoaderScalablePhotoViewerActivity.class);
                    intent.putParcelableArrayListExtra("STORE_IMAGES", storeImages);
                    intent.putExtra("INIT_POSITION", position);
                    startActivity(intent);
                }
            });
        } else { // no images
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // Top margin is 56dp plus the status bar height, so content starts below the toolbar
            // when no pager is shown.
            int marginTop = AppInfo.getScreen(this).dpToPx(56) + getStatusBarHeight(this);
            layoutParams.setMargins(0, marginTop, 0, 0);
            scrollView.setLayoutParams(layoutParams);
            imagePager.setVisibility(View.GONE);
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        }
    }

    /**
     * 連結網站區域
     */
    public final void setupWebsites() {
        ArrayList<DeliveryStoreWebsite> websiteList = store.deliveryStoreWebsites;
        // The website section appears only when the store lists at least one website; the adapter
        // is rebuilt on each bind.
        if (websiteList.size() > 0) {
            DebugLog.log("deliveryStoreWebsites.size() > 0");
            websiteAdapter = new DeliveryWebsiteAdapter(appContext, websiteList);
            websitesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            websitesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            websiteLinksContainer.setVisibility(View.VISIBLE);
            websitesRecyclerView.setAdapter(websiteAdapter);
            websiteAdapter.clickListener = new WebsiteClickHandler(this);
        } else {
            websiteLinksContainer.setVisibility(View.GONE);
        }
    }

    /** The website rows' listener: it carries this page to StoreWebsiteClickListener. */
    public static class WebsiteClickHandler implements DeliveryWebsiteAdapter.ClickListener {
        public final StoreInfoPage activity;

        public WebsiteClickHandler(StoreInfoPage activity) {
            this.activity = activity;
        }
    }

    public final void setupRatingAndDescription() {
        // setup rating
        storeNameTextView.setText(store.name);

        // comment count rounded down to its leading digit, at least 10+
        {
            String moreString = "10";
            // Example: 347 comments: numberCount climbs 1, 10, 100, 1000, the interval is 100, and
            // 347/100*100 gives (300+). At exactly 100, numberCount stops at 100, the interval is
            // 10 and the text is (100+). Counts up to 19, including 0, show (10+).
            if (store.commentaryCount > 19) {
                int numberCount = 1;
                while (numberCount < store.commentaryCount) {
                    numberCount = numberCount * 10;
                }
                int numberInterval = numberCount / 10;
                moreString = String.valueOf((store.commentaryCount / numberInterval * numberInterval));
            }
            starTextView.setText("(" + moreString + "+)");
        }

        ratingBar.setRating((float) store.getStarRating());
        // 無評論 星等0
        if (store.getStarRating() < 0.1) {
            ratingBarContainer.setVisibility(View.GONE);
        }

        // 無廠商介紹
        if (store.description.equals("")) {
            aboutStoreContainer.setVisibility(View.GONE);
            storeDetailContainer.setVisibility(View.GONE);
        }
        // 廠商介紹的預設狀態
        else {
            aboutStoreContainer.setVisibility(View.VISIBLE);
            storeDetailContainer.setVisibility(View.VISIBLE);
            completeMoreTextView.setVisibility(View.VISIBLE);
            storeDetailTextView.setText(store.description);
            // 更多簡介
            storeDetailContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the description hides the more marker and removes the line cap so
                    // the full text shows.
                    AnalyticsLogger.logEvent(StoreInfoPage.this, AnalyticsLogger.storeDetailIntroMoreBtnEvent);
                    completeMoreTextView.setVisibility(View.GONE);
                    storeDetailTextView.setText(store.description);
                    storeDetailTextView.setMaxLines(Integer.MAX_VALUE);
                }
            });
        }
    }

    /**
     * show the ingredient origins of the store
     */
    public final void setupIngredientOrigins() {
        // Builds one line per ingredient from the ingredient_origin_with_param template, with that
        // ingredient's origins joined by the separator character and the lines joined by newlines.
        // Example: two ingredients with origins [a, b] and [c] give two lines, the first listing a
        // and b.
        List<IngredientOrigin> originList = store.ingredientOriginList;

        StringBuilder originTexts = new StringBuilder();
        String spliter = "";
        for (IngredientOrigin ingredientOrigin : originList) {

            StringBuilder originText = new StringBuilder();

            String innerSpliter = "";
            for (String s : ingredientOrigin.originList) {
                originText.append(innerSpliter).append(s);
                innerSpliter = "\u3001";
            }

            originTexts.append(spliter).append(getString(R.string.ingredient_origin_with_param,
                    ingredientOrigin.ingredient, originText.toString()));
            spliter = "\n";
        }

        ingredientOriginTextView.setText(originTexts.toString());
        // The origin text and the detail text are shown as opposites: exactly one is visible,
        // depending on whether any origin line was built.
        ingredientOriginTextView.setVisibility(originTexts.length() > 0 ? View.VISIBLE : View.GONE);
        ingredientOriginDetailTextView.setVisibility(originTexts.length() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * load notification setting
     */
    public final void loadPushSetting() {
        // Reads the user's push setting for this store. The switch is on unless the logged-in
        // user's id is in disallowedPushUsers, and the change listener is attached only after
        // setChecked, so setting the initial state does not trigger it.
        getRootHelper().showLoading();
        String id = store.objectId;
        ResultCallback callBack = new ResultCallback() {
            @Override
            public void onResult(boolean success,
                                 Object result,
                                 ApiClient.ApiError error) {
                PushUserSettings noticeSetting = (PushUserSettings) result;
                if (noticeSetting == null) {
                    getRootHelper().hideLoading();
                    return;
                }
                String userId = LoginUser.instance.getUserId();
                if (!noticeSetting.disallowedPushUsers.contains(userId)) {
                    pushSwitch.setChecked(true);
                } else {
                    pushSwitch.setChecked(false);
                }
                pushSwitch.setOnCheckedChangeListener(new PushSettingCheckListener(StoreInfoPage.this));
                getRootHelper().hideLoading();
            }
        };

        HashMap<String, String> headers = new HashMap<>();
        JSONObject json = HttpHelper.buildAuthJson(LoginUser.instance, headers, "Authorization");
        // The :storeId placeholder in the path is replaced with the store's objectId.
        String url = (ApiClient.baseUrl + "toBuyStores/:storeId/pushSetting")
                .replace(":storeId", id);
        HttpClient.post(url, json, headers, new OrderLoader(callBack));
    }

    /**
     * setup field registeredSeqTextView
     */
    public final void setupRegisteredSeq() {
        String foodBusinessesRegisteredSeq = store.foodBusinessesRegisteredSeq;
        // An empty registration number shows a placeholder string in the sub-title colour instead
        // of a blank row.
        if (foodBusinessesRegisteredSeq.isEmpty()) {
            registeredSeqTextView.setText(R.string.food_businesses_registered_seq_empty);
            registeredSeqTextView.setTextColor(getResources().getColor(R.color.sub_title_dark_color));
        } else {
            registeredSeqTextView.setText(foodBusinessesRegisteredSeq);
            registeredSeqTextView.setTextColor(getResources().getColor(R.color.dark_gray_color));
        }
    }

    /**
     * setup field serviceTimeTextView
     */
    public final void setupBusinessHours() {
        // Derives the one-line hours summary for today and makes the row open the weekly dialog.
        Calendar today = Calendar.getInstance();

        ArrayList<ServiceTime> activeServiceTimes = new ArrayList<>();
        for (ServiceTime serviceTime : store.serviceTimes) {
            if (serviceTime.week != null) {
                // DAY_OF_WEEK minus one gives 0 for Sunday through 6 for Saturday, the same week
                // values showServiceTimes builds with i%7. Slots with a null week are skipped.
                int todayWeek = today.get(Calendar.DAY_OF_WEEK) - 1;
                if (serviceTime.week.contains(String.valueOf(todayWeek))) {
                    activeServiceTimes.add(serviceTime);
                }
            }
        }

        Calendar todayTimeStamp = Calendar.getInstance();
        // move the service times onto today's date
        for (ServiceTime serviceTime : activeServiceTimes) {
            // This rewrites the Date objects inside store.serviceTimes in place, keeping their
            // time of day; the comparisons with the current instant below depend on it.
            for (Date stamp : serviceTime.time) {
                todayTimeStamp.setTime(stamp);
                todayTimeStamp.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                stamp.setTime(todayTimeStamp.getTimeInMillis());
            }
        }

        // Orders today's slots by start time; slots without a start compare as equal.
        Collections.sort(activeServiceTimes, new Comparator<ServiceTime>() {
            @Override
            public int compare(ServiceTime lhs, ServiceTime rhs) {
                if (lhs.time.size() >= 1 && rhs.time.size() >= 1) {
                    return (int) (lhs.time.get(0).getTime() - rhs.time.get(0).getTime());
                }
                return 0;
            }
        });

        Date todayDate = today.getTime();

        // 當前 ServiceTime (可以是 null)
        ServiceTime currentServiceTime = null;
        // Finds the slot containing now, compared at minute precision with no margin.
        // currentServiceTime is reset to null after each slot that does not match, so after the
        // loop it is non-null only on a match. Example: now 12:30 against 11:00-14:00 breaks with
        // that slot.
        for (int i = 0; i < activeServiceTimes.size(); ++i) {
            currentServiceTime = activeServiceTimes.get(i);
            if (currentServiceTime.time.size() >= 2) {
                Date startTime = currentServiceTime.time.get(0);
                Date endTime = currentServiceTime.time.get(1);
                long marginMinutes = 0;
                if (todayDate.getTime() / 60000 >= (startTime.getTime()) / 60000 - marginMinutes
                        && todayDate.getTime() / 60000 <= (endTime.getTime()) / 60000 + marginMinutes) {
                    break;
                }
            }
            currentServiceTime = null;
        }

        // Three outcomes: inside a slot shows its closing time; before or between slots shows the
        // next start later today, or the off-work text when none is left; a notServiceIn period or
        // no slots today shows the not-open-today text.
        if (!ToBuyApi.isOutOfService(today.getTime(), store.notServiceIn) && activeServiceTimes.size() != 0) {
            if (currentServiceTime == null) {
                boolean isOpeningTimeShow = false;
                for (int i = 0; i < activeServiceTimes.size(); i++) {
                    currentServiceTime = activeServiceTimes.get(i);
                    if (currentServiceTime.week.contains(String.valueOf(today.get(Calendar.DAY_OF_WEEK) - 1))) {
                        if (currentServiceTime.time.size() > 0) {
                            // Slots are sorted, so the first one starting after now is the next
                            // opening. Whole hours use hourFormat and others hourMinuteFormat, so
                            // 17:00 and 17:30 take different formats.
                            if (today.getTimeInMillis() < currentServiceTime.time.get(0).getTime()) {
                                //text for showing open time of today
                                String openingTimeStr = serviceTimeTextView.getResources().getString(R.string.opening_time);
                                Date openingDate = currentServiceTime.time.get(0);
                                Calendar openingCalendar = Calendar.getInstance();
                                openingCalendar.setTime(openingDate);
                                String openingTime = openingCalendar.get(Calendar.MINUTE) == 0
                                        ? DateUtils.hourFormat.format(openingDate)
                                        : DateUtils.hourMinuteFormat.format(openingDate);
                                serviceTimeTextView.setText(String.format(openingTimeStr, openingTime));
                                isOpeningTimeShow = true;
                                break;
                            }
                        }
                    }
                }
                if (!isOpeningTimeShow) {
                    serviceTimeTextView.setText(R.string.store_off_work_today);
                }
            } else {
                //text for showing the closing time
                String offWorkTimeStr = serviceTimeTextView.getResources().getString(R.string.work_time_to_end);
                String offWorkTime = DateUtils.hourMinuteFormat.format(currentServiceTime.time.get(1));
                serviceTimeTextView.setText(String.format(offWorkTimeStr, offWorkTime));
            }
        } else {
            serviceTimeTextView.setText(R.string.store_not_open_today);
        }
        serviceTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(StoreInfoPage.this, AnalyticsLogger.storeDetailOpeningHourBtnEvent);
                showServiceTimes(StoreInfoPage.this);
            }
        });
    }

    /**
     * Builds the expected delivery time line. A notServiceIn period for the store or for its
     * current region, or an empty list of service time strings, replaces the whole text with the
     * not-open-today message; store.currentRegion must be non-null.
     */
    public void setupDeliveryTime() {
        Date today = new Date();
        Boolean isOutOfStoreService = ToBuyApi.isOutOfService(today, store.notServiceIn);
        Boolean isOutOfRegionService = ToBuyApi.isOutOfService(today, store.currentRegion.notServiceIn);
        {
            String text = "";
            text += getLocalizedString("delivery_time") + "\uff1a";
            ArrayList<String> serviceTimeStrings = store.getServiceTimeStrings();
            if (isOutOfStoreService.booleanValue() || isOutOfRegionService.booleanValue() || serviceTimeStrings.size() == 0) {
                text = appContext.getString(R.string.store_not_open_today);
            } else {
                // The first entry is followed by a newline when more follow, later entries are
                // separated by three spaces, and nothing follows the last. Example: [A, B, C]
                // gives the prefix and A, a newline, B, three spaces, C.
                for (int i = 0; i < serviceTimeStrings.size(); i++) {
                    text += serviceTimeStrings.get(i);
                    if (i == 0) {
                        if (serviceTimeStrings.size() > 1) {
                            text += "\n";
                        }
                    } else if (i < serviceTimeStrings.size() - 1) {
                        text += "   ";
                    }
                }
            }
            expectedTimeTextView.setText(text);
        }
    }

    /**
     * load store notices
     */
    public void loadStoreActivities() {
        // Fetches at most one store notice (limit 1) and shows its title and content in
        // activitiesRow; the surrounding container's visibility follows the row. A failed call
        // reports error.message through showFeedbackError.
        String id = store.objectId;

        ResultCallback toBuyStoreActivitiesCallback = new ResultCallback() {
            @Override
            public void onResult(boolean success, Object result, ApiClient.ApiError error) {
                ArrayList<StoreActivities> noticeList = (ArrayList<StoreActivities>) result;
                DebugLog.log("success" + success + "/" + noticeList);
                try {
                    if (success) {
                        if (noticeList.size() > 0) {
                            activitiesRow.setVisibility(View.VISIBLE);
                            String noticeTitle = noticeList.get(0).title;
                            String noticeContent = noticeList.get(0).content;
                            DebugLog.log("noticeTitle" + noticeTitle + "/" + noticeContent);
                            String typeTitle = getResources().getString(R.string.activities_type_title);
                            activitiesRow.typeTitleTextView.setText(typeTitle);
                            activitiesRow.activitiesTitleTextView.setText(noticeTitle);
                            activitiesRow.activitiesDescTextView.setText(noticeContent);
                        } else {
                            activitiesRow.setVisibility(View.GONE);
                        }
                        if (activitiesRow.getVisibility() == View.GONE) {
                            activitiesContainer.setVisibility(View.GONE);
                        } else {
                            activitiesContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String apiErrorMsg = error.message;
                        showToastTextShort(apiErrorMsg);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    showToastTextShort(error.message);
                }
            }
        };

        HashMap<String, String> headers = new HashMap<String, String>();
        JSONObject json = HttpHelper.buildAuthJson(LoginUser.instance, headers, "Authorization");
        try {
            json.put("toBuyStoreId", id);
            json.put("limit", 1);
        } catch (JSONException e) {

        }
        HttpClient.post(ApiClient.baseUrl + "toBuyStoreNotices", json, headers, new StoreNoticeListCallback(toBuyStoreActivitiesCallback));

        // The row's tap opens the notice page in a web view, built from the notice base URL plus
        // the store objectId and titled with the store name; it is attached whether or not a
        // notice loads.
        activitiesRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent(appContext, AnalyticsLogger.storeDetailStoreActivityBtnEvent);
                DebugLog.log("noticeUrl=" + "store-notice/" + store.objectId);
                Intent intent = new Intent(StoreInfoPage.this, WebviewActivity.class);
                intent.putExtra("EXTRA_WEBVIEW_URL",
                        UrlUtils.storeNoticeUrl() + store.objectId);
                intent.putExtra("EXTRA_WEBVIEW_TITLE", store.name);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });
    }

    /**
     * Subclass hook called inside bindStoreDetail, between the website and phone bindings, on
     * every refresh.
     */
    public abstract void setupSubViews();

    /**
     * Shows up to three comment tags in list order, removing earlier labels first so rebinding
     * does not duplicate them; no tags hides the container. An AutoNextLineLinearLayout container
     * gets a 10dp right margin between labels.
     */
    public final void setupTags() {
        feedbackTagsContainer.removeAllViews();
        if (store.tagCountOfCommentary.size() == 0) {
            feedbackTagsContainer.setVisibility(View.GONE);
        }
        // show tag
        else {
            if (feedbackTagsContainer instanceof AutoNextLineLinearLayout) {
                ((AutoNextLineLinearLayout) feedbackTagsContainer).setMarginRight(AppInfo.getScreen(StoreInfoPage.this).dpToPx(10));
            }
            int maxTagSize = 3;
            int tagCounter = 0;
            for (DeliveryStore.TagCommentary tag : store.tagCountOfCommentary) {
                String labelName = tag.label;
                TextView label = new TextView(StoreInfoPage.this);
                label.setText(labelName);
                label.setTextColor(getResources().getColor(R.color.delivery_light_gray_color));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                label.setBackgroundResource(R.drawable.bg_gray_edittext);
                label.setPadding(AppInfo.getScreen(StoreInfoPage.this).dpToPx(15), AppInfo.getScreen(StoreInfoPage.this).dpToPx(5),
                        AppInfo.getScreen(StoreInfoPage.this).dpToPx(15), AppInfo.getScreen(StoreInfoPage.this).dpToPx(5));
                label.setGravity(4);
                feedbackTagsContainer.addView(label);
                tagCounter++;
                if (tagCounter >= maxTagSize) {
                    break;
                }
            }
        }
    }

    /**
     * Asks for confirmation, then opens StoreCallActivity with the store under request code 36,
     * whose return triggers refreshStore. Cancelling does nothing.
     */
    public final void confirmCall() {
        showConfirmDefault(getString(R.string.remind_call_out),
                getString(R.string.prompt_confirm_to_call),
                getString(R.string.button_ok),
                new BaseActivity.DialogCallback() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_STORE", store);
                        intent.setClass(StoreInfoPage.this, StoreCallActivity.class);
                        startActivityForResult(intent, 36);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Explains that a verified phone is required; accepting logs and starts VerifyPhoneActivity,
     * declining only logs.
     */
    public void requireVerifyPhone() {
        showConfirmDefault(
                getString(R.string.dialog_verify_phone_title),
                getLocalizedString("velnezo_verify_phone_message"),
                getString(R.string.verify),
                new BaseActivity.DialogCallback() {
                    @Override
                    public void onPositive() {
                        AnalyticsLogger.logEvent(appContext, AnalyticsLogger.checkoutDetailPhoneValidationConfirmEvent);
                        startVerifyPhone();
                    }

                    @Override
                    public void onNegative() {
                        AnalyticsLogger.logEvent(appContext, AnalyticsLogger.myInfoPhoneValidationCancelEvent);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 refreshes after StoreCallActivity whatever the result; 57 runs the deferred
        // pendingAction after successful verification; 78 calls confirmCall on RESULT_OK.
        switch (requestCode) {
            case 36: {
                refreshStore();
            }
            break;
            case 57: {
                if (resultCode == RESULT_OK) {
                    if (pendingAction != null) {
                        pendingAction.run();
                    }
                }
            }
            break;
            case 78: {
                if (resultCode == RESULT_OK) {
                    confirmCall();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_delivery_store_detail;
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both leave through finishSlideRight.
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: readIntentExtras must run before anything reads store, and the first
        // setupImages shows the passed-in store's photos before refreshStore replaces store with
        // the fetched record. refreshStore reads location.lat, so a location must have been
        // passed.
        readIntentExtras();

        // bind views
        discountLayout = findViewById(R.id.discountLinearLayout);
        imagePager = findViewById(R.id.viewPager);
        expectedTimeTextView = findViewById(R.id.expectedOrCancelTimeTextView);
        shipmentCostRow = findViewById(R.id.shipmentCostRow);
        waitingTimeRow = findViewById(R.id.waitingTimeRow);
        noDiscountTextView = findViewById(R.id.noDiscountTextView);
        aboutStoreContainer = findViewById(R.id.aboutStoreRelativeLayout);
        storeDetailContainer = findViewById(R.id.storeDetailContainer);
        storeDetailTextView = findViewById(R.id.storeDetailTextView);
        completeMoreTextView = findViewById(R.id.completeMoreTextView);
        websitesRecyclerView = findViewById(R.id.websitesRecyclerView);
        websiteLinksContainer = findViewById(R.id.websiteLinksContainer);

        buttonsContainer = findViewById(R.id.buttonsContainer);
        createGroupBuyButton = findViewById(R.id.createGroupBuyButton);
        createGroupBuyButton.setOnClickListener(onFavoriteClickListener);
        findViewById(R.id.deliveryButton);

        starTextView = findViewById(R.id.starTextView);
        ratingBar = findViewById(R.id.ratingBar);
        ratingBarContainer = findViewById(R.id.ratingBarContainer);
        storeNameTextView = findViewById(R.id.storeNameTextView);
        feedbackTagsContainer = findViewById(R.id.feedbackTagsContainer);
        scrollView = findViewById(R.id.scrollView);
        takeOutTextView = findViewById(R.id.takeOutTextView);
        reserveTextView = findViewById(R.id.reserveTextView);
        deliveryTextView = findViewById(R.id.deliveryTextView);
        customerPurchaseTextView = findViewById(R.id.customerPurchaseTextView);
        phoneContainer = findViewById(R.id.phoneContainer);
        phoneTextView = findViewById(R.id.phoneTextView);
        registeredSeqTextView = findViewById(R.id.registeredSeqTextView);
        ingredientOriginTextView = findViewById(R.id.ingredientOriginTextView);
        ingredientOriginDetailTextView = findViewById(R.id.ingredientOriginDetailTextView);
        findViewById(R.id.getStoreOwnershipContainer);
        storeInfoAdviceContainer = findViewById(R.id.storeInfoAdviceContainer);
        addressContainer = findViewById(R.id.addressContainer);
        addressTextView = findViewById(R.id.addressTextView);
        findViewById(R.id.serviceTimeContainer);
        serviceTimeTextView = findViewById(R.id.serviceTimeTextView);
        ImageView backImage = findViewById(R.id.switchBackOnImageView);
        ImageView thumb = findViewById(R.id.switchThumbImageView);
        pushSwitch = findViewById(R.id.switchCompat);
        deliveryLine = findViewById(R.id.deliveryLine);
        findViewById(R.id.deliveryInformationContainer);
        activitiesRow = findViewById(R.id.activitiesRow);
        activitiesContainer = findViewById(R.id.activitiesLinearLayout);
        GridView imageGridView = findViewById(R.id.imageGridView);
        RelativeLayout updateStoreContainer = findViewById(R.id.updateStoreContainer);
        readMoreCommentTextView = findViewById(R.id.readMoreCommentTextView);
        createCommentTextView = findViewById(R.id.createCommentTextView);
        commentContainer = findViewById(R.id.commentContainer);
        commentLayout = findViewById(R.id.commentLinearLayout);
        LinearLayout norladexDeliveryContainer = findViewById(R.id.norladexDeliveryContainer);
        customerDeliveryRow = findViewById(R.id.storeCustomerDeliveryRow);
        findViewById(R.id.courierDeliveryButton);
        placeImageContainer = findViewById(R.id.hasPlaceImageContainer);
        progressView = findViewById(R.id.progressView);
        footerView = findViewById(R.id.footerView);

        setToolbarOffset(false);
        // The toolbar's own title is blanked and the store name goes through toolbarState, whose
        // title visibility the scroll listener in setupImages switches.
        toolbarState.toolbar.setTitle("");
        toolbarState.setTitleText(store.name);
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        placeImageContainer.setVisibility(View.GONE);

        setupImages();
        refreshStore();

        AnalyticsLogger.logPageView(this, "store_detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The favorite item starts with on-photo icons because toolbarState2 is 0 at creation; the
        // add or remove listener is chosen by whether the manager already holds the store. With no
        // store, no listener is attached.
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        favoriteMenuItem = menu.getItem(0);
        favoriteMenuItem.setCheckable(true);
        if (store != null) {
            if (FavoriteStoreManager.getInstance().contains(store)) {
                // onPhoto selected
                favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                favoriteMenuItem.setOnMenuItemClickListener(removeFavoriteListener);
            } else {
                // onPhoto normal
                favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                favoriteMenuItem.setOnMenuItemClickListener(addFavoriteListener);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsLogger.logEvent(this, AnalyticsLogger.storeDetailCloseBtnEvent);
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Logs each permission result and stops at the first denial; the switch below makes its
        // own checks before acting.
        for (int i = 0; i < permissions.length; ++i) {
            DebugLog.log("[Permission] " + permissions[i] + " is " + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            break;
        }

        switch (requestCode) {
            case 1: {
                // Code 1 comes from callStore; it rechecks the permission itself and then dials
                // the number kept in pendingPhoneInfo. Code 77 calls confirmCall when the first
                // result is granted.
                if (hasCallPermission(appContext)) {
                    callStore(pendingPhoneInfo);
                }
            }
            break;
            case 77: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    confirmCall();
                }
            }
            break;
        }
    }

    /**
     * Dials at once with ACTION_CALL when the call permission is held; otherwise it keeps the
     * number and requests CALL_PHONE with code 1, which onRequestPermissionsResult finishes.
     */
    public final void callStore(PhoneInfo phoneInfo) {
        if (hasCallPermission(appContext)) {
            Uri telUri = phoneInfo.toTelUri();
            Intent intent = new Intent("android.intent.action.CALL", telUri);
            startActivity(intent);
        } else {
            pendingPhoneInfo = phoneInfo;
            String[] approvePermsString = {
                    "android.permission.CALL_PHONE"
            };
            ActivityCompat.requestPermissions(this, approvePermsString, 1);
        }
    }

    /**
     * Logs the address event and shows the call dialog for the ordering phone; accepting runs
     * PhoneCallRunnable, which ends in callStore.
     */
    public final void openMap() {
        AnalyticsLogger.logEvent(this, AnalyticsLogger.storeDetailAddressBtnEvent);
        PhoneInfo info = store.getOrderingPhone();
        DialogsKt.showCallPhoneDialog(this, info, new PhoneCallRunnable(this));
    }

    /**
     * Opens the feedback editor for users with a verified phone. Others get pendingAction set to
     * this method and the verification prompt; when verification returns RESULT_OK,
     * onActivityResult calls it again and the phone check runs anew.
     */
    public final void openFeedbackEditor() {
        boolean verifiedPhone = LoginUser.instance.hasVerifiedPhone();
        if (verifiedPhone) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PRODUCT_ID", store.objectId);
            intent.putExtra("EXTRA_STORE_NAME", store.name);
            intent.setClass(this, CreateStoreFeedbackActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            pendingAction = () -> openFeedbackEditor();
            requireVerifyPhone();
        }
    }

    /**
     * Subclass hook called only from onShipmentFeeLoaded, after both fee cache loads have
     * returned.
     */
    public abstract void setupLayout();

    /**
     * Subclass hook called in refreshStore right after bindStoreDetail, before the push payload
     * and menu images are handled.
     */
    public abstract void reloadStoreUi();
}
