/*
 * Order form for joining a group buy, filling in the hooks that ReceiverPrefs calls. The group buy
 * read from the "EXTRA_GROUPBUY" extra fixes the landmark, the delivery address (the sponsor's)
 * and the delivery time, so none of these come from the user here. Drafts sent to the server carry
 * the group buy's objectId and the "groupBuy" type, and the bottom bar stays hidden.
 */
package com.norladex.comCommunity.activities.VelneZo.SubPages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norladex.comCommunity.model.SupplyPeriodErrorAction;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.product.ShippingInfo;

import java.util.Date;

import app.delivery.adapter.SimplePickerAdapter;
import app.velnezo.order.ReceiverPrefs;
import app.callback.ThemeUtils;
import app.community.storage.CouponUseResult;
import app.community.storage.OrderDraft;
import app.community.storage.OrderProductCache;
import app.community.storage.ToBuyApi;
import app.update.DateUtils;

public class GroupVelnezoActivity extends ReceiverPrefs
{
    /**
     * Stays an empty DeliveryGroupBuy unless parseIntentExtras finds "EXTRA_GROUPBUY". The
     * address, draft and time methods all read from it.
     */
    public DeliveryGroupBuy groupBuy = new DeliveryGroupBuy();
    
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
        // Hidden on this screen, where the regular-delivery screen shows it instead.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public CouponUseResult.Draft buildDraft(String remindComment, boolean seperate)
    {
        CouponUseResult.Draft draft = new CouponUseResult.Draft();
        draft.name = remindComment;
        draft.quantity = price;
        draft.code = DateUtils.formatForApi(selectedDate);
        draft.description = deliveryLocation.getNormalizedCity();
        draft.enabled = seperate;
        draft.note = deliveryLocation.getNormalizedArea();
        // The group buy id goes into label and remark is "groupBuy", which is how this draft
        // differs from the regular-delivery one.
        draft.label = groupBuy.objectId;
        draft.extra = orderId;
        draft.remark = "groupBuy";
        return draft;
    }

    @Override
    public String getGroupBuyId()
    {
        return groupBuy.objectId;
    }

    @Override
    public SimplePickerAdapter<SupplyPeriodErrorAction> getErrorActions()
    {
        SimplePickerAdapter<SupplyPeriodErrorAction> actions = new SimplePickerAdapter<>(this);
        actions.add(SupplyPeriodErrorAction.goBackToGroupBuyAllOrderList);
        actions.add(SupplyPeriodErrorAction.editExpectedTime);
        return actions;
    }

    @Override
    public void bindLocationViews()
    {
        // City, area and detail are joined with no separator between them.
        locationHolder.addressView.setText(groupBuy.sponsor.addressCity + groupBuy.sponsor.addressArea + groupBuy.sponsor.addressDetail);
        locationHolder.floorView.setText(groupBuy.sponsor.addressFloor);
    }

    @Override
    public DeliveryLocation createDeliveryLocation()
    {
        // Copies the sponsor's coordinates and address into a new location under this screen's
        // landmarkId, and replaces one character with another in area and city. When area, city
        // and detail are all empty, the address is looked up from the sponsor's coordinates. That
        // callback writes into the object already returned, so the fields stay empty if the lookup
        // fails.
        DeliveryLocation deliveryLocation = new DeliveryLocation();
        deliveryLocation.landmarkId = this.landmarkId;
        ShippingInfo landmark = groupBuy.sponsor;
        deliveryLocation.lat = landmark.lat;
        deliveryLocation.lng = landmark.lng;
        deliveryLocation.area = landmark.addressArea.replace("\u53f0", "\u81fa");
        deliveryLocation.city = landmark.addressCity.replace("\u53f0", "\u81fa");
        deliveryLocation.addressDetail = landmark.addressDetail;
        deliveryLocation.addressFloorAndRoom = landmark.addressFloor;
        if (deliveryLocation.getNormalizedArea().isEmpty() && deliveryLocation.getNormalizedCity().isEmpty() && deliveryLocation.addressDetail.isEmpty())
        {
            ShippingInfo sponsor = groupBuy.sponsor;
            ToBuyApi.resolveAddress(GroupVelnezoActivity.this, sponsor.lat, sponsor.lng, (success, result, error) ->
            {
                if (success)
                {
                    deliveryLocation.city = result.getNormalizedCity();
                    deliveryLocation.area = result.getNormalizedArea();
                    deliveryLocation.addressDetail = result.getAddressDetail();
                    deliveryLocation.addressFloorAndRoom = result.addressFloorAndRoom;
                }
            });
        }
        return deliveryLocation;
    }

    @Override
    public void resetLocationView()
    {
        locationHolder.clear();
    }

    @Override
    public void onStoreLoaded(DeliveryStore store)
    {
        // The delivery time is the group buy's normalised expected time, so the confirm button is
        // enabled at once. The label is the day, a line break only when the day text is non-empty,
        // and then the clock time.
        selectedDate = new Date(DateUtils.normalizeDate(groupBuy.expectedTime.getTime()));

        timeView.setText(DateUtils.formatDay(selectedDate) + (DateUtils.formatDay(selectedDate).length() > 0 ? "\n" : "") + DateUtils.formatClock(selectedDate));
        updateConfirmButton(true);
    }

    @Override
    public void parseIntentExtras()
    {
        // The base extras are read first. If the group buy extra is missing or can't be read, the
        // default empty group buy and the current landmarkId are kept.
        super.parseIntentExtras();
        try
        {
            Bundle b = getIntent().getExtras();
            if (b != null && b.containsKey("EXTRA_GROUPBUY"))
            {
                groupBuy = (DeliveryGroupBuy) b.getSerializable("EXTRA_GROUPBUY");
                this.landmarkId = groupBuy.landmarkId;
            }
        } catch (Exception ignored)
        {

        }
    }

    @Override
    public OrderDraft createOrderDraft()
    {
        // The base draft gets the group buy id as its title.
        OrderDraft draft = super.createOrderDraft();
        draft.title = groupBuy.objectId;
        return draft;
    }

    @Override
    public String getBuyType()
    {
        return "groupBuy";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the base handling runs; unlike the regular-delivery form, request code 22 gets no
        // extra handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
