/*
 * Lets the user complete a chosen delivery location with a floor/room and a name, then saves it as
 * a common address on the server. onCreate reads the location and a caller tag from the intent
 * extras, fills the place card and the two fields, and wires the OK button. The button validates
 * the input and calls saveAddress. saveAddress writes the values into the shared deliveryLocation,
 * may store it as the current location, and then creates or updates the address depending on
 * whether locationId is empty. Every server reply, success or failure, ends in finishWithResult,
 * which hands the edited location back to the caller.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.PlaceItemView;

import java.util.HashMap;

import app.ui.BaseActivity;
import app.ui.EditAddressActionListener;
import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.delivery.location.DeliveryLocationApi;
import app.community.storage.LocationHistory;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.update.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {

    public PlaceItemView placeItemView;
    public EditText floorRoomEditText;
    public EditText commonAddressDescEditText;
    public Button okButton;
    /**
     * Starts as an empty location so the views can be filled even when no EXTRA_DELIVERY_LOCATION
     * is passed; saveAddress changes this same object before sending it.
     */
    public DeliveryLocation deliveryLocation = new DeliveryLocation();
    /**
     * Only compared against "FROM_SELECT_LOCATION" in saveAddress; with the empty default,
     * LocationHistory is left untouched.
     */
    public String fromSource = "";
    /**
     * An empty id means the address is new and saveAddress creates it; any other value is used as
     * the server id of an existing address to update.
     */
    public String locationId = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller gets the platform default
        // RESULT_CANCELED and no address.
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String screen = AnalyticsLogger.selectReceiverFloorScreen;
        AnalyticsLogger.logPageView(this, "select_receiver_floor");

        appContext = this;
        try {
            // An exception while reading the extras is only printed, and the field defaults stay
            // in place.
            Bundle intentBundle = getIntent().getExtras();
            if (intentBundle != null) {
                if (intentBundle.containsKey("EXTRA_DELIVERY_LOCATION")) {
                    deliveryLocation = (DeliveryLocation) intentBundle.getSerializable("EXTRA_DELIVERY_LOCATION");
                }
                if (intentBundle.containsKey("EXTRA_FROM")) {
                    fromSource = intentBundle.getString("EXTRA_FROM");
                }
                // A null location from the extra is replaced by an empty one and leaves locationId
                // empty, which turns the save into a create.
                if (deliveryLocation != null){
                    locationId = deliveryLocation.objectId;
                } else {
                    deliveryLocation = new DeliveryLocation();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        hideSoftInput();

        floorRoomEditText = findViewById(R.id.floorRoomEditText);
        commonAddressDescEditText = findViewById(R.id.commonAddressDescEditText);
        okButton = findViewById(R.id.okButton);
        placeItemView = findViewById(R.id.placeItemView);

        floorRoomEditText.setText(deliveryLocation.addressFloorAndRoom);
        floorRoomEditText.setOnEditorActionListener(new EditAddressActionListener(this));

        // The checks run in a fixed order, and the first failure shows one toast and stops: empty
        // floor/room, then empty description, then a floor/room containing street characters. Only
        // input that passes all three is saved.
        okButton.setOnClickListener((v) -> {
            AnalyticsLogger.logEvent(EditAddressActivity.this, AnalyticsLogger.selectReceiveFloorDetailSubmitEvent);
            String floorRoomWrite = floorRoomEditText.getText().toString();
            String commonAddressDesc = commonAddressDescEditText.getText().toString();
            if (floorRoomWrite.isEmpty()){
                showToastTextShort(getString(R.string.floor_common_address));
            }
            else if (commonAddressDesc.isEmpty()){
                showToastTextShort(getString(R.string.floor_common_address_desc));
            }
            else if (!isValidFloorRoom(floorRoomWrite)) {
                showFloorInvalid();
            }
            else{
                // saveAddress runs first, so deliveryLocation already holds the typed floor/room
                // and description when it is passed to sendUserLocation.
                saveAddress(floorRoomWrite, commonAddressDesc);
                sendUserLocation(deliveryLocation);
            }
        });
        setToolbarOffset(false);
        toolbarHelper.toolbar.setTitle("");
        toolbarHelper.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        toolbarHelper.setTitleText(getString(R.string.setting_common_address));
        // Passing 0 gives a fully transparent background colour.
        placeItemView.rootView.setBackgroundColor(0);
        placeItemView.titleTextView.setText(deliveryLocation.getCityArea());
        placeItemView.detailTextView.setText(deliveryLocation.getDisplayAddress());
        // The card's action view is hidden, so this screen only displays the place.
        placeItemView.actionView.setVisibility(View.GONE);

        floorRoomEditText.setText(deliveryLocation.addressFloorAndRoom);
        floorRoomEditText.setHint(getLocalizedString("hint_input_floor_room"));
        commonAddressDescEditText.setText(deliveryLocation.commonAddressDescription);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsLogger.logEvent(EditAddressActivity.this, AnalyticsLogger.selectReceiveFloorCloseBtnEvent);
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The two values go into deliveryLocation before anything else, so the local save, the request
     * body and the returned result all see them.
     */
    public final void saveAddress(String addressFloorAndRoom, String commonAddressDesc) {
        deliveryLocation.addressFloorAndRoom = addressFloorAndRoom;
        deliveryLocation.commonAddressDescription = commonAddressDesc;
        // Only callers tagged FROM_SELECT_LOCATION get the edited location written into
        // LocationHistory as the current location.
        if (fromSource.equals("FROM_SELECT_LOCATION")) {
            LocationHistory history = LocationHistory.getInstance();
            history.currentLocation = deliveryLocation;
            history.saveCurrentLocation(appContext);
        }

        // An empty id leads to a create request; a non-empty id leads to an update of that id.
        if(locationId.isEmpty()) {
            // 新增常用地址
            getRootHelper().showLoading();
            DeliveryLocation saveMyAddress = deliveryLocation;
            // On success and on failure alike, the callback hides the loading view and finishes
            // with the edited location, so the screen closes even when the server rejects the
            // save.
            ResultCallback<DeliveryLocation> callback = (success, result, error) -> {
                if (success) {
                    showToastResShort(R.string.add_common_address_success);
                } else {
                    // Falls back to a generic network message when the server's error text is
                    // empty.
                    showToastTextShort(error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message);
                }
                getRootHelper().hideLoading();
                finishWithResult();
            };
            HashMap headers = new HashMap<>();
            // The headers map is handed to newBodyWithHeader together with the access token and
            // the "Authorization" name, and the same map is then sent with the request.
            JSONObject body = HttpHelper.newBodyWithHeader(LoginUser.instance, headers, "Authorization");
            // A JSONException here is only printed, so the request is still sent with whatever
            // fields were added before it.
            try {
                body.put("addressCity", saveMyAddress.city);
                body.put("addressArea", saveMyAddress.area);
                body.put("addressName", saveMyAddress.commonAddressDescription);
                body.put("addressDetail", saveMyAddress.getAddressDetail());
                body.put("building", saveMyAddress.addressFloorAndRoom);
                body.put("lat", saveMyAddress.lat);
                body.put("lng", saveMyAddress.lng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts to the "commonUseAddress" path under ApiClient.baseUrl;
            // DeliveryLocationApi.fetchLocation turns the raw response and status into the
            // callback's success flag and error.
            HttpClient.sendCreate(HttpHelper.concatToString(new StringBuilder(), ApiClient.baseUrl, "commonUseAddress"), body, headers,
                    (response, status) -> DeliveryLocationApi.fetchLocation(callback, response, status));
        }else{
            // 修改常用地址
            getRootHelper().showLoading();
            String saveAddressId = locationId;
            DeliveryLocation saveMyAddress = deliveryLocation;
            ResultCallback<DeliveryLocation> callback = (success, result, error) -> {
                if (success) {
                    showToastResShort(R.string.edit_common_address_success);
                } else {
                    showToastTextShort(error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message);
                }
                getRootHelper().hideLoading();
                finishWithResult();
            };
            HashMap headers = new HashMap<>();
            JSONObject body = HttpHelper.newBodyWithHeader(LoginUser.instance, headers, "Authorization");
            try {
                body.put("addressCity", saveMyAddress.city);
                body.put("addressArea", saveMyAddress.area);
                body.put("addressName", saveMyAddress.commonAddressDescription);
                body.put("addressDetail", saveMyAddress.getAddressDetail());
                body.put("building", saveMyAddress.addressFloorAndRoom);
                body.put("lat", saveMyAddress.lat);
                body.put("lng", saveMyAddress.lng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the same body as the create branch, but as an update to
            // commonUseAddress/:commonUseAddressId, with the :commonUseAddressId placeholder given
            // saveAddressId.
            HttpClient.sendUpdate(HttpHelper.concatAndReplace(new StringBuilder(), ApiClient.baseUrl, "commonUseAddress/:commonUseAddressId",
                    ":commonUseAddressId", saveAddressId), body, headers,
                    (response, status) -> DeliveryLocationApi.fetchLocation(callback, response, status));
        }
    }

    /**
     * Hands back a DeliveryLocationCache built from deliveryLocation under "RESULT_GET_ADDRESS"
     * with RESULT_OK, then closes the screen.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("RESULT_GET_ADDRESS", new DeliveryLocationCache(deliveryLocation));
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void showFloorInvalid() {
        showToastResShort(R.string.edit_address_floor_is_not_conform);
    }

    /**
     * Rejects any entry that contains one of the street-level characters 路, 弄, 巷, 號, 道 or 段. For
     * example, "12樓之3" passes, while "中山路5號" fails at the first check. An empty string passes
     * here, but the OK button rejects it before this is called.
     */
    public final boolean isValidFloorRoom(String s) {
        if (s.contains("路")) {
            return false;
        }
        else if (s.contains("弄")) {
            return false;
        }
        else if (s.contains("巷")) {
            return false;
        }
        else if (s.contains("號")) {
            return false;
        }
        else if (s.contains("道")) {
            return false;
        }
        else if (s.contains("段")) {
            return false;
        }
        return true;
    }
}
