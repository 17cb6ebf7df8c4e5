/*
 * Runs a three-step wizard for opening a group buy: choose an address and store, set the expected
 * time and deadline, then enter a title, a description and a sponsor before posting everything to
 * the server. Every step reads and writes one shared DeliveryCheckoutInfo, groupBuyForm. Child
 * activities fill it through onActivityResult, and submitGroupBuy turns it into a JSON body. The
 * ViewPager holds the three page holders in the fixed order 0, 1, 2, and updateStepIndicator and
 * trackStepView branch on its current index. Each forward move checks the form first, so later
 * steps can rely on an address and a store being set.
 */
package com.norladex.comCommunity.activities.CreateGroupBuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.community.api.ApiClient;
import app.community.storage.GroupBuyDetailCallback;
import app.community.storage.ReceiverCache;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.groupbuy.page.BasicInfoPage;
import app.groupbuy.page.CreateGroupBuyActionListener;
import app.groupbuy.page.CreateGroupBuyNavListener;
import app.groupbuy.page.CreateGroupBuyPageChangeListener;
import app.groupbuy.page.GroupBuyPagerAdapter;
import app.groupbuy.page.GroupBuySetTimeHolder;
import app.groupbuy.page.LoadErrorListener;
import app.groupbuy.page.PageDotsHolder;
import app.groupbuy.page.StoreAddressPage;
import app.analytics.AnalyticsLogger;
import app.analytics.ShipmentRegionHandler;
import app.delivery.store.StoreViewHolder;
import com.squareup.picasso.RequestCreator;
import app.update.DateUtils;
import app.update.HttpClient;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SelectChainStoreActivity;
import com.norladex.comCommunity.SelectDeliveryStoreActivity;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开团 Activity
 */
public class CreateGroupBuyActivity extends  BaseActivity {


    // 参数
    public DeliveryGroupBuy.DeliveryCheckoutInfo groupBuyForm = new DeliveryGroupBuy.DeliveryCheckoutInfo();

    /**
     * Set true only by confirmExit, just before trackStepView runs, so the close events are logged
     * instead of the back events. Both back paths clear it to false before logging.
     */
    public boolean backNavigating;


    /**
     * Its current index (0 address and store, 1 times, 2 info) is the only record of which step
     * the user is on.
     */
    public ViewPager viewPager;

    /**
     * Redrawn by updateStepIndicator to mark each of the three steps as done, current or pending.
     */
    public PageDotsHolder stepIndicator;
    /**
     * Step 0: the address row and the store row, plus the Next button that is guarded by
     * proceedToTimeStep.
     */
    public StoreAddressPage storePage;
    /**
     * Step 1: holds expectedDate and deadline, which onTimeConfirmed copies into the form.
     */
    public GroupBuySetTimeHolder timePicker;
    /**
     * Step 2: its text fields are copied into the form only when validateAndSubmit runs.
     */
    public BasicInfoPage infoPage;
    public GroupBuyPagerAdapter pagerAdapter;
    /**
     * Container view that the PageDotsHolder is built over.
     */
    public View statusBar;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_group_buy;
    }


    /**
     * Handles two request codes. Code 20 returns a receiver chosen from the receiver list. Code 44
     * returns an address and possibly a store from the address search, store selection or
     * chain-store screens, all of which this class starts with 44. Only a result of -1 (RESULT_OK)
     * is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                try {
                    // If reading or casting the extra throws, the empty catch below leaves the
                    // form's receiver and the sponsor field unchanged.
                    DeliveryReceiver deliveryReceiver = (DeliveryReceiver) intent.getSerializableExtra("RESULT_GET_RECEIVER");
                    groupBuyForm.receiver = deliveryReceiver;
                    refreshSponsorName();
                } catch (Exception e2) {
                }
            }
        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            DeliveryStore deliveryStore = (DeliveryStore) intent.getSerializableExtra("RESULT_GET_STORE");
            DeliveryLocation deliveryLocation = (DeliveryLocation) intent.getSerializableExtra("RESULT_GET_ADDRESS");
            // Starts as an empty list, so a result without a store list falls through to the
            // single-store path below.
            ArrayList arrayList = new ArrayList();
            if (intent.hasExtra("RESULT_GET_STORE_LIST")) {
                arrayList = (ArrayList) intent.getSerializableExtra("RESULT_GET_STORE_LIST");
            }
            // More than one store sends the user on to SelectChainStoreActivity with the same code
            // 44, so its result comes back into this branch. Nothing is applied to the form yet.
            // With a list of size 1, or no list, the location is applied right away.
            if (arrayList != null && arrayList.size() > 1) {
                Intent intent2 = new Intent();
                intent2.putExtra("EXTRA_FROM", "FROM_GROUP_BUY");
                intent2.setClass(this, SelectChainStoreActivity.class);
                intent2.putExtra("EXTRA_STORE_LIST", arrayList);
                intent2.putExtra("EXTRA_DELIVERY_LOCATION", deliveryLocation);
                startActivityForResult(intent2, 44);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                return;
            }
            // The location is shown now, but the store is not shown until its shipment region
            // loads. The progress indicator stays up until onStoreRegionLoaded hides it.
            showDeliveryLocation(deliveryLocation);
            if (deliveryStore == null) {
                return;
            }
            getRootHelper().showProgress();
            ToBuyApi.fetchShipmentRegion(deliveryLocation.landmarkId, new ShipmentRegionHandler(new ResultCallback<DeliveryRegion>() {
                @Override
                public void onResult(boolean z, DeliveryRegion deliveryRegion, ApiClient.ApiError apiError) {
                    onStoreRegionLoaded(deliveryStore, z, deliveryRegion, apiError);
                }
            }));
        }
    }


    /**
     * On step 0, or before the pager exists, back goes to confirmExit and closes the screen.
     * Otherwise it moves back one page. trackStepView runs before setCurrentItem, so the back
     * event is logged against the step being left.
     */
    @Override
    public void onBackPressed() {
        ViewPager viewPager2 = viewPager;
        if (viewPager2 == null || viewPager2.getCurrentItem() <= 0) {
            confirmExit();
            return;
        }
        hideSoftInput();
        backNavigating = false;
        trackStepView();
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }


    /**
     * Seeds the form from the launching intent's location and store, builds the three page holders
     * and wires their buttons, then picks the first action. With a valid address and a store it
     * loads the store's region. With only an address it asks whether to reuse that address. With
     * no usable address it opens the address search at once.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("EXTRA_DELIVERY_LOCATION")) {
                    groupBuyForm.location = (DeliveryLocation) extras.getSerializable("EXTRA_DELIVERY_LOCATION");
                }
                if (extras.containsKey("EXTRA_STORE")) {
                    groupBuyForm.store = (DeliveryStore) extras.getSerializable("EXTRA_STORE");
                }
            }
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        statusBar = findViewById(R.id.statusBarContainer);
        setToolbarOffset(false);
        toolbarState.setTitle(getString(R.string.create_groupbuy));
        stepIndicator = new PageDotsHolder(statusBar);
        storePage = new StoreAddressPage(viewPager);
        // Next on step 0 advances only if proceedToTimeStep finds both an address and a store.
        storePage.nextText.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyAddressStoreNextBtnEvent);
            proceedToTimeStep();
        });
        storePage.addressText.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyAddressSetBtnEvent);
            openAddressSearch();
        });
        // Tapping either the store name or the store image opens store selection through this one
        // shared listener.
        View.OnClickListener onClickListener = view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyAddressStoreSetEvent);
            openStoreSelection();
        };
        storePage.storeNameText.setOnClickListener(onClickListener);
        storePage.storeRowImage.setOnClickListener(onClickListener);
        timePicker = new GroupBuySetTimeHolder(viewPager, getSupportFragmentManager());
        // Default times: expected time now, deadline the given number of hours later
        timePicker.listener = (date, date2, hours) -> {
            Date date3 = new Date();
            date.setTime(date3.getTime());
            // The Date objects passed in are changed in place rather than replaced. For example,
            // 24 hours puts the deadline 86,400,000 ms after now.
            date2.setTime(date3.getTime() + ((long) (hours * 3600000)));
        };
        View.OnClickListener onClickListener2 = view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyTimeSetNextBtnEvent);
            onTimeConfirmed();
        };
        // Next on the time page goes through the holder's onNextClick with onClickListener2 as
        // its argument. That listener is what logs the event and calls onTimeConfirmed.
        timePicker.nextText.setOnClickListener(view -> timePicker.onNextClick(onClickListener2, view));

        infoPage = new BasicInfoPage(viewPager);
        // The localized string is split on '/', so each slash-separated entry becomes one element
        // of titleSuggestions before randomizeTitle runs.
        infoPage.titleSuggestions = getLocalizedString("group_buy_default_titles").split("/");
        infoPage.randomizeTitle();
        infoPage.sponsorNameText.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyInfoSetOwnerInputEvent);
            openReceiverList();
        });
        // Fills the sponsor field from whatever receiver the form already holds at startup.
        refreshSponsorName();
        infoPage.nextText.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyInfoSetCreateBtnEvent);
            validateAndSubmit();
        });
        // The pages are keyed by step index and added in ascending key order. This makes the
        // adapter order 0 store, 1 time, 2 info, whatever order the HashMap iterates in.
        final HashMap hashMap = new HashMap();
        hashMap.put(0, storePage);
        hashMap.put(1, timePicker);
        hashMap.put(2, infoPage);
        final ArrayList<Integer> arrayList = new ArrayList<Integer>(hashMap.keySet());
        Collections.sort(arrayList, (num, num2) -> num.intValue() - num2.intValue());
        pagerAdapter = new GroupBuyPagerAdapter();
        for (int i = 0; i < arrayList.size(); i++) {
            GroupBuyPagerAdapter adapter = pagerAdapter;
            GroupBuyPagerAdapter.PageItem pageItem = (GroupBuyPagerAdapter.PageItem) hashMap.get(arrayList.get(i));
            adapter.items.add(pageItem);
            adapter.notifyDataSetChanged();
        }
        viewPager.setAdapter(pagerAdapter);
        // Earlier listeners are removed first, so exactly one CreateGroupBuyPageChangeListener is
        // attached.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new CreateGroupBuyPageChangeListener(this));
        // Draws the indicator for the starting page, index 0.
        updateStepIndicator();
        if (groupBuyForm.isAddressValid()) {
            if (groupBuyForm.hasStoreId()) {
                showDeliveryLocation(groupBuyForm.location);
                DeliveryLocation deliveryLocation = groupBuyForm.location;
                final DeliveryStore deliveryStore = groupBuyForm.store;
                getRootHelper().showProgress();
                // Same region lookup as the address-result path. The store from the intent is
                // shown only after its region arrives.
                ToBuyApi.fetchShipmentRegion(deliveryLocation.landmarkId, new ShipmentRegionHandler(new ResultCallback<DeliveryRegion>() {
                    @Override
                    public void onResult(boolean z, DeliveryRegion deliveryRegion, ApiClient.ApiError apiError) {
                        onStoreRegionLoaded(deliveryStore, z, deliveryRegion, apiError);
                    }
                }));
                return;
            }
            // With an address but no store, the user is asked to use or reset the address.
            // CreateGroupBuyNavListener handles the answer.
            showConfirmDialogFull(getString(R.string.create_group_buy_confirm_address_title), String.format(getString(R.string.create_group_buy_confirm_address_msg), groupBuyForm.location.getFullAddress(true)), getString(R.string.use), getString(R.string.reset), false, new CreateGroupBuyNavListener(this));
            return;
        }
        // No usable address, so go straight to the search screen, whose result comes back under
        // code 44.
        openAddressSearch();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_buy_create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Close on step 0 exits at once. On later steps it first asks, through
     * CreateGroupBuyActionListener. The home arrow reuses onBackPressed, which already logs, and
     * then calls trackStepView again for whatever page is current afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.close) {
                if (viewPager.getCurrentItem() == 0) {
                    confirmExit();
                } else {
                    showConfirmDialogFull("", getString(R.string.dialog_terminate_create_group_message), getString(R.string.yes), getString(R.string.no), true, new CreateGroupBuyActionListener(this));
                }
            }
            return super.onOptionsItemSelected(menuItem);
        }
        backNavigating = false;
        onBackPressed();
        trackStepView();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Finishes without a dialog, then sets backNavigating so that trackStepView logs the close
     * event for the step that was showing.
     */
    public final void confirmExit() {
        finishSlideRight();
        backNavigating = true;
        trackStepView();
    }

    /**
     * The deadline goes into updatedTime and the expected date into createdTime. validateAndSubmit
     * and submitGroupBuy read these fields under those meanings. The receiver is replaced by the
     * one ReceiverCache resolves, even if one was picked earlier, and then the pager moves to step
     * 2.
     */
    public final void onTimeConfirmed() {
        AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyEditTimeConfirmBtnEvent);
        DeliveryGroupBuy.DeliveryCheckoutInfo deliveryCheckoutInfo = groupBuyForm;
        GroupBuySetTimeHolder timeHolder = timePicker;
        deliveryCheckoutInfo.updatedTime = timeHolder.deadline;
        deliveryCheckoutInfo.createdTime = timeHolder.expectedDate;
        deliveryCheckoutInfo.receiver = ReceiverCache.getInstance(this).resolveSelectedReceiver(this, true);
        refreshSponsorName();
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Shows the receiver's name only when the form reports one, and otherwise blanks the field.
     * validateAndSubmit treats an empty field as a missing sponsor.
     */
    public void refreshSponsorName() {
        if (groupBuyForm.hasReceiverName()) {
            infoPage.sponsorNameText.setText(groupBuyForm.receiver.receiverName);
        } else {
            infoPage.sponsorNameText.setText("");
        }
    }

    /**
     * The title is stored in comment and the description in paymentCode, which submitGroupBuy
     * sends as name and description. The checks run in a fixed order and stop at the first failure
     * with a toast: sponsor, title, address, expected time, deadline, quantity, store. Only when
     * all pass does it check how soon the deadline is.
     */
    public final void validateAndSubmit() {
        groupBuyForm.comment = infoPage.groupBuyTitleEdit.getText().toString();
        groupBuyForm.paymentCode = infoPage.descriptionEdit.getText().toString();
        if (infoPage.sponsorNameText.getText().toString().length() == 0) {
            showToastResShort(R.string.prompt_please_set_sponsor_name);
        } else if (infoPage.groupBuyTitleEdit.getText().toString().length() == 0) {
            showToastResShort(R.string.prompt_title_empty);
        } else if (!groupBuyForm.isAddressValid()) {
            showToastResShort(R.string.prompt_please_select_location_first);
        } else if (groupBuyForm.createdTime == null) {
            showToastResShort(R.string.remind_select_expected_time);
        } else if (groupBuyForm.updatedTime == null) {
            showToastResShort(R.string.remind_select_deadline);
        } else if (groupBuyForm.quantity < 0) {
            showToastResShort(R.string.prompt_lower_bound_error);
        } else if (!groupBuyForm.hasStoreId()) {
            showToastResShort(R.string.prompt_please_select_store);
        } else {
            Date date = groupBuyForm.updatedTime;
            Date date2 = new Date();
            // Minutes left until the deadline
            int time = (int) ((date.getTime() / 60000L) - (date2.getTime() / 60000L));
            // Each timestamp is floored to whole minutes before subtracting. A deadline at
            // 10:14:50 checked at 10:00:10 gives 614 − 600 = 14, which is below 15, so the user is
            // shown 14 minutes and must confirm. A deadline already in the past gives a negative
            // count and also triggers the prompt.
            if (time < 15) {
                showConfirmDefault(getString(R.string.remind), String.format(getString(R.string.remind_time_remaining_mins), Integer.valueOf(time)), getString(R.string.button_ok), new BaseActivity.DialogCallback() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        submitGroupBuy();
                    }
                });
            } else {
                submitGroupBuy();
            }
        }
    }

    /**
     * Removes the create button's listener while the request is in flight, so taps during that
     * time do nothing. The callback puts a listener back and hides the progress on both success
     * and failure.
     */
    public final void submitGroupBuy() {
        infoPage.nextText.setOnClickListener(null);
        getRootHelper().showProgress();
        ResultCallback<DeliveryGroupBuy> resultCallback = new ResultCallback<DeliveryGroupBuy>() {
            @Override
            public void onResult(boolean z, DeliveryGroupBuy deliveryGroupBuy, ApiClient.ApiError apiError) {
                // On success the new group buy's objectId opens its detail screen with the
                // share-dialog flag, and -1 is set as the result before finishing.
                if (z) {
                    showToastTextShort(getString(R.string.create_groupbuy_success));
                    Intent intent = new Intent();
                    intent.setClass(CreateGroupBuyActivity.this, GroupBuyDetailActivity.class);
                    intent.putExtra("EXTRA_GROUPBUY_ID", deliveryGroupBuy.objectId);
                    intent.putExtra("EXTRA_GROUP_BUY_SHOW_SHARE_DIALOG", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastTextShort(getString(R.string.notice) + ":" + apiError.message);
                }
                // The listener put back here calls validateAndSubmit directly, without logging the
                // analytics event that the listener set in onCreate logs.
                infoPage.nextText.setOnClickListener(view -> validateAndSubmit());
                getRootHelper().hideProgress();
            }
        };
        DeliveryGroupBuy.DeliveryCheckoutInfo deliveryCheckoutInfo = groupBuyForm;
        final HashMap<String, String> hashMap = new HashMap<>();
        // The same map given to buildParams is passed to HttpClient.post below, so whatever
        // buildParams places in it goes out with the request.
        JSONObject buildParams = HttpHelper.buildParams(LoginUser.instance, hashMap, "Authorization");
        try {
            buildParams.put("landmarkId", deliveryCheckoutInfo.location.landmarkId);
            buildParams.put("toBuyStoreId", deliveryCheckoutInfo.store.objectId);
            buildParams.put("name", deliveryCheckoutInfo.comment);
            // An empty paymentCode leaves the description key out entirely.
            if (deliveryCheckoutInfo.paymentCode.length() > 0) {
                buildParams.put("description", deliveryCheckoutInfo.paymentCode);
            }
            // Both times go through DateUtils.format: createdTime is sent as expectedTime and
            // updatedTime as deadline.
            buildParams.put("expectedTime", DateUtils.format(deliveryCheckoutInfo.createdTime));
            buildParams.put("deadline", DateUtils.format(deliveryCheckoutInfo.updatedTime));
            // quantity is sent as amountLowerbound. validateAndSubmit has already rejected
            // negative values.
            buildParams.put("amountLowerbound", deliveryCheckoutInfo.quantity);
            buildParams.put("addressFloor", deliveryCheckoutInfo.location.addressFloorAndRoom);
            buildParams.put("addressDetail", deliveryCheckoutInfo.location.getAddressDetail());
            buildParams.put("addressCity", deliveryCheckoutInfo.location.getNormalizedCity());
            buildParams.put("addressArea", deliveryCheckoutInfo.location.getNormalizedArea());
            buildParams.put("sponsorName", deliveryCheckoutInfo.receiver.receiverName);
            buildParams.put("sponsorPhone", deliveryCheckoutInfo.receiver.receiverPhone);
            buildParams.put("lat", deliveryCheckoutInfo.location.lat);
            buildParams.put("lng", deliveryCheckoutInfo.location.lng);
            buildParams.put("timezoneOffset", deliveryCheckoutInfo.timeInMinutes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to ApiClient.baseUrl followed by "groupBuys". GroupBuyDetailCallback wraps
        // resultCallback, which receives the outcome.
        HttpClient.post(HttpHelper.appendAll(new StringBuilder(), ApiClient.baseUrl, "groupBuys"), buildParams, hashMap, new GroupBuyDetailCallback(resultCallback));
    }

    /**
     * Common end of both region lookups. On success the region is attached to the store, and the
     * store is put into the form and shown. Both chosen times are then cleared, so
     * validateAndSubmit refuses to submit until onTimeConfirmed sets them again. On failure or a
     * null region, only a network toast appears and the form keeps its previous store.
     */
    public void onStoreRegionLoaded(DeliveryStore deliveryStore, boolean z, DeliveryRegion deliveryRegion, ApiClient.ApiError apiError) {
        if (z && deliveryRegion != null) {
            deliveryStore.currentRegion = deliveryRegion;
            showStoreInfo(deliveryStore);
            resetTimes();
        } else {
            showToastResShort(R.string.no_network_please_check);
        }
        getRootHelper().hideProgress();
    }

    /**
     * Logs one event for leaving the current step. On steps 1 and 2 it logs the close event when
     * backNavigating is true and the back event otherwise. On step 0 it logs only the close event,
     * and only when the flag is set.
     */
    public void trackStepView() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != 0) {
            if (currentItem == 1) {
                AnalyticsLogger.logEvent(appContext, backNavigating ? AnalyticsLogger.groupBuyTimeSetCloseBtnEvent : AnalyticsLogger.groupBuyTimeSetBackBtnEvent);
            } else if (currentItem == 2) {
                AnalyticsLogger.logEvent(appContext, backNavigating ? AnalyticsLogger.groupBuyInfoSetCloseBtnEvent : AnalyticsLogger.groupBuyInfoSetBackBtnEvent);
            }
        } else if (backNavigating) {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyAddressStoreCloseBtnEvent);
        }
    }

    /**
     * Called only from onStoreRegionLoaded, after a store's region has loaded.
     */
    public final void resetTimes() {
        groupBuyForm.createdTime = null;
        groupBuyForm.updatedTime = null;
    }

    /**
     * Checks the address first and then the store, each with its own toast. Only when both are set
     * does it bind the form into the time page and animate to index 1.
     */
    public final void proceedToTimeStep() {
        if (!groupBuyForm.isAddressValid()) {
            showToastResShort(R.string.prompt_please_select_location);
        } else if (!groupBuyForm.hasStoreId()) {
            showToastResShort(R.string.prompt_please_select_store);
        } else {
            timePicker.bind(groupBuyForm);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }


    /**
     * Marks earlier steps done, the current step doing and later steps undo. It hides the toolbar
     * back arrow on step 0 and shows it on steps 1 and 2, then logs a page view for that step. Any
     * index outside 0 to 2 changes nothing.
     */
    public final void updateStepIndicator() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            stepIndicator.firstPointView.setImageResource(R.drawable.ic_group_step_doing);
            stepIndicator.secondPointView.setImageResource(R.drawable.ic_group_step_undo);
            stepIndicator.thirdPointView.setImageResource(R.drawable.ic_group_step_undo);
            stepIndicator.firstLineView.setBackgroundResource(R.drawable.line_group_step_undo);
            stepIndicator.secondLineView.setBackgroundResource(R.drawable.line_group_step_undo);
            toolbarState.toolbar.setNavigationIcon(null);
            AnalyticsLogger.logPageView(this, "group_buy_address_store");
        } else if (currentItem == 1) {
            stepIndicator.firstPointView.setImageResource(R.drawable.ic_group_step_done);
            stepIndicator.secondPointView.setImageResource(R.drawable.ic_group_step_doing);
            stepIndicator.thirdPointView.setImageResource(R.drawable.ic_group_step_undo);
            stepIndicator.firstLineView.setBackgroundResource(R.drawable.line_group_step_done);
            stepIndicator.secondLineView.setBackgroundResource(R.drawable.line_group_step_undo);
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
            AnalyticsLogger.logPageView(this, "group_buy_time_set");
        } else if (currentItem == 2) {
            stepIndicator.firstPointView.setImageResource(R.drawable.ic_group_step_done);
            stepIndicator.secondPointView.setImageResource(R.drawable.ic_group_step_done);
            stepIndicator.thirdPointView.setImageResource(R.drawable.ic_group_step_doing);
            stepIndicator.firstLineView.setBackgroundResource(R.drawable.line_group_step_done);
            stepIndicator.secondLineView.setBackgroundResource(R.drawable.line_group_step_done);
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
            AnalyticsLogger.logPageView(this, "group_buy_info_set");
        }
    }

    /**
     * Writes the location into the form as well as the view, so callers need no separate
     * assignment.
     */
    public final void showDeliveryLocation(DeliveryLocation deliveryLocation) {
        groupBuyForm.location = deliveryLocation;
        storePage.addressText.setText(deliveryLocation.getFullAddress(true));
    }

    /**
     * Puts the store into the form and shows its name. The image is handled only when the name is
     * non-empty. It takes the first publicity image, falls back to the first general image when
     * there are no publicity images, and uses the default store picture when the chosen list is
     * empty or its first originFile is empty.
     */
    public final void showStoreInfo(DeliveryStore deliveryStore) {
        groupBuyForm.store = deliveryStore;
        StoreAddressPage storeAddressPage = storePage;
        storeAddressPage.storeNameText.setText(deliveryStore.name);
        if (deliveryStore.name.length() > 0) {
            StoreViewHolder.setAspectRatioHeight(storeAddressPage.storeRowImage, 20, 20);
            // Cancels any pending Picasso load into this view, so an earlier store's image cannot
            // arrive after this one.
            Picasso.get().cancelRequest(storeAddressPage.storeRowImage);
            ArrayList<FileObject> arrayList = deliveryStore.publicityImages;
            if (arrayList.size() == 0) {
                arrayList = deliveryStore.images;
            }
            if (arrayList.size() <= 0 || arrayList.get(0).originFile.isEmpty()) {
                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_default_store);
                requestCreator.into(storeAddressPage.storeRowImage, null);
                return;
            }
            String str = arrayList.get(0).originFile;
            RequestCreator requestCreator2 = Picasso.get().load(str.isEmpty() ? null : str);
            requestCreator2.error(R.drawable.img_default_store);
            // A failed load shows the default store picture, and LoadErrorListener is also
            // notified through the storePage it holds.
            requestCreator2.into(storeAddressPage.storeRowImage, new LoadErrorListener(storeAddressPage));
        }
    }

    /**
     * Code 44 routes the picked address, and any store that comes with it, back into the store
     * branch of onActivityResult.
     */
    public final void openAddressSearch() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FROM", "FROM_GROUP_BUY");
        intent.setClass(this, SearchExactAddressActivity.class);
        startActivityForResult(intent, 44);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.hold_with_duration);
    }

    /**
     * A location is required because it is passed to the store list. The result returns under code
     * 44, like the address search.
     */
    public void openStoreSelection() {
        if (!groupBuyForm.isAddressValid()) {
            showToastResShort(R.string.prompt_please_select_location_first);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DELIVERY_LOCATION", groupBuyForm.location);
        intent.setClass(this, SelectDeliveryStoreActivity.class);
        intent.putExtra("EXTRA_FROM", "FROM_GROUP_BUY");
        startActivityForResult(intent, 44);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.hold_with_duration);
    }

    /**
     * With no receiver name yet, the list screen is asked to jump straight to adding a receiver.
     * The chosen receiver returns under code 20.
     */
    public final void openReceiverList() {
        Intent intent = new Intent();
        if (!groupBuyForm.hasReceiverName()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_DIRECTLY_JUMP_TO_ADD_RECEIVER", true);
            intent.putExtras(bundle);
        }
        intent.setClass(this, CommonReceiverListActivity.class);
        startActivityForResult(intent, 20);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
