/*
 * Order form for regular deliveries, filling in the hooks that ReceiverPrefs calls and using its
 * shared fields such as orderId, price, selectedDate, deliveryLocation and the location and time
 * views. The delivery location is the current one from LocationHistory, and the address text turns
 * to the warning colour when there is no house number. When the store loads, the earliest slot is
 * picked only if it starts within 90 minutes. Addresses chosen on another screen come back through
 * onActivityResult with request code 22, which loads the landmark and refreshes the address.
 */
package com.norladex.comCommunity.activities.VelneZo.SubPages;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.SupplyPeriodErrorAction;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.delivery.adapter.SimplePickerAdapter;
import app.velnezo.order.ReceiverPrefs;
import app.velnezo.delivery.DeliveryLocationListener;
import app.callback.ThemeUtils;
import app.community.storage.CouponUseResult;
import app.community.storage.LocationHistory;
import app.community.storage.OrderProductCache;
import app.community.storage.ToBuyApi;
import app.client.core.view.LocationFormHolder;
import app.util.DebugLog;
import app.update.DateUtils;

public class DeliveryVelnezoActivity extends ReceiverPrefs
{
    /**
     * Clears the cached products stored under this form's orderId, then starts the order flow with
     * the id the server gave the new order. For card payments, the payment listener on ThemeUtils
     * is also cleared.
     */
    @Override
    public void onOrderSuccess(DeliveryOrder result)
    {
        OrderProductCache cache = OrderProductCache.getInstance();
        cache.clearProducts(orderId);
        startOrderFlow(result.objectId);

        if (result.payMethod.equals("card"))
        {
            ThemeUtils.instance.setPaymentListener(null);
        }
    }

    @Override
    public void showBottomBar()
    {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public CouponUseResult.Draft buildDraft(String remindComment, boolean seperate)
    {
        // Fills the draft from form state: the remark text goes into name, the price into
        // quantity, the API-formatted date into code, city and area into description and note, and
        // the seperate flag into enabled. label is empty because no group buy applies, and remark
        // "general" matches getBuyType.
        CouponUseResult.Draft draft = new CouponUseResult.Draft();
        draft.name = remindComment;
        draft.quantity = price;
        draft.code = DateUtils.formatForApi(selectedDate);
        draft.description = deliveryLocation.getNormalizedCity();
        draft.enabled = seperate;
        draft.note = deliveryLocation.getNormalizedArea();
        draft.label = "";
        draft.extra = orderId;
        draft.remark = "general";
        return draft;
    }

    @Override
    public SimplePickerAdapter<SupplyPeriodErrorAction> getErrorActions()
    {
        SimplePickerAdapter<SupplyPeriodErrorAction> actions = new SimplePickerAdapter<>(this);
        actions.add(SupplyPeriodErrorAction.goBackToShoppingCart);
        actions.add(SupplyPeriodErrorAction.editExpectedTime);
        return actions;
    }

    @Override
    public void bindLocationViews()
    {
        LocationFormHolder holder = locationHolder;
        DeliveryLocation location = deliveryLocation;
        int mainColor = ThemeUtils.instance.getAttrColor(holder.addressView.getContext(), R.attr.colorMain);
        int warningColor = ThemeUtils.instance.getAttrColor(holder.addressView.getContext(), R.attr.colorWarning);
        // The full address is shown only when a location exists and has a city and area; otherwise
        // the text is empty. The floor and colour lines below still read location directly.
        String address = location != null && location.hasCityArea().booleanValue() ? location.getFullAddress(Boolean.FALSE) : "";
        holder.addressView.setText(address);
        holder.floorView.setText(location.addressFloorAndRoom);
        holder.addressView.setTextColor(!location.hasHouseNumber() ? warningColor : mainColor);
    }

    @Override
    public DeliveryLocation createDeliveryLocation()
    {
        return LocationHistory.getInstance().getCurrentLocation(true);
    }

    @Override
    public void initViews()
    {
        super.initViews();
        // An empty listener, so the form's callbacks do nothing on this screen.
        locationHolder.listener = new LocationFormHolder.Listener() {};
    }

    @Override
    public void resetLocationView()
    {
        locationHolder.clear();
    }

    @Override
    public String getGroupBuyId()
    {
        // Regular deliveries belong to no group buy, so the id is empty.
        return "";
    }

    @Override
    public void onStoreLoaded(DeliveryStore store)
    {
        // Service times are looked up starting from now, and selectedDate is replaced only when
        // the first slot is close enough.
        selectedDate = new Date();
        ArrayList<ServiceTime> serviceTimes = getServiceTimes(store, selectedDate);
        List<Date> times = ToBuyApi.extractDates(serviceTimes);
        DebugLog.log("formattedTimes=" + times.size());
        if (times.size() == 0)
        {
            timeView.setText(R.string.hint_select);
        } else
        {
            // a first slot starting within 90 minutes is shown as "as soon as possible", five minutes after its start
            String top_string = ToBuyApi.formatTimes(times)[0];
            Date startTime = serviceTimes.get(0).time.get(0);
            // For example, with a first slot at 10:30 and the time now 10:00, diff is 30 minutes,
            // which is under 90. The slot moves to 10:35, the label uses 10:35, and selectedDate
            // becomes today at 10:35. If the slot has already started or is 90 minutes or more
            // away, the time view and the confirm button are left as they were.
            long fiveV4 = 90 * 60 * 1000;
            long diff = startTime.getTime() - (new Date()).getTime();
            if (diff < fiveV4 && diff >= 0)
            {
                times.get(0).setTime(startTime.getTime() + (5 * 60 * 1000));
                top_string = String.format(appContext.getResources().getString(R.string.time_as_soon_as_possible), DateUtils.formatTime(times.get(0)));
                selectedDate = DateUtils.combineDateTime(selectedDate, times.get(0));
                timeView.setText(top_string);
                // isFirstSlot is true when the combined date matches the first entry of times.
                isFirstSlot = ToBuyApi.indexOfDate(selectedDate, times) == 0;
                applySelectedDate(selectedDate);
                updateConfirmButton(true);
            }
        }
    }

    @Override
    public String getBuyType()
    {
        return "general";
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 carries an address picked on another screen. The landmark for it is
        // loaded with a progress indicator, and the location and address views are refreshed. Any
        // failure, such as a missing extra, is only printed.
        if (requestCode == 22)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    DeliveryLocation select = (DeliveryLocation) data.getSerializableExtra("RESULT_GET_ADDRESS");
                    getRootHelper().showProgress();
                    ToBuyApi.loadLandmark(select.landmarkId, new DeliveryLocationListener(this, select));
                    applyLocation();
                    refreshAddress();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
