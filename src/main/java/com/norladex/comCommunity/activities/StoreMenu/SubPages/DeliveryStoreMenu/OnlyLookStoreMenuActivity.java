/*
 * Runs the delivery store menu in a mode where the group-buy button opens a dialog that can send
 * the user back to the list. Product taps and cart edits open the order screen chosen by
 * ToBuyApi.getOrderActivityClass(true) for a result. A reply carrying RESULT_GOTO_STORE_LIST
 * closes this menu with RESULT_OK. The fromSource value read from the intent decides whether the
 * more-info button shows. Today's service times are picked from the store, turned into strings and
 * joined into the alert text.
 */
package com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.delivery.storeorder.DeliveryStoreBaseActivity;
import app.helper.HttpHelper;
import app.community.storage.ToBuyApi;
import app.ui.dialog.DialogsKt;

public class OnlyLookStoreMenuActivity extends DeliveryStoreBaseActivity {
    /**
     * Stays empty unless the intent carries EXTRA_FROM; setupListeners compares it against
     * FROM_STORE_DETAIL_ACTIVITY.
     */
    public String fromSource = "";

    @Override
    public void bindViews() {
        super.bindViews();
        // Set after super.bindViews, so this handler is the one left on the button.
        groupBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                DialogsKt.showTooFarToBuyDialogWithText(OnlyLookStoreMenuActivity.this, () -> {
                    // The callback reports RESULT_OK to the caller before closing with the
                    // slide-down animation.
                    setResult(RESULT_OK);
                    finishSlideDown();
                }, getString(R.string.back_to_list));
            }
        });
    }

    /**
     * Lets code holding an instance close it with the slide-down animation.
     */
    public static void finishActivity(OnlyLookStoreMenuActivity activity) {
        activity.finishSlideDown();
    }

    @Override
    public void openProductDetail(DeliveryStoreProduct product) {
        Class titleClass = ToBuyApi.getOrderActivityClass(true);
        Intent orderIntent = new Intent(this, titleClass);
        orderIntent.putExtra("EXTRA_DELIVERY_LOCATION", userLocation);
        orderIntent.putExtra("EXTRA_PRODUCT_ID", storeId);
        orderIntent.putExtra("EXTRA_STORE_PRODUCT", product);
        orderIntent.putExtra("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET", store.soldOutItemsNameSet);
        // Request code 58 is one of the two codes that onActivityResult checks for.
        startActivityForResult(orderIntent, 58);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("EXTRA_FROM")) {
            fromSource = extras.getString("EXTRA_FROM");
        }


    }

    @Override
    public void loadServiceTimes() {
        ArrayList<ServiceTime> serviceTimeList = new ArrayList<>();
        List<ServiceTime> serviceTimes = store.serviceTimes;
        Date today = new Date();
        // Keeps only entries whose week string contains today's number from Date.getDay, where
        // Sunday is 0 and Saturday is 6; on a Wednesday the test looks for "3".
        for (int i = 0; i < serviceTimes.size(); i ++){
            ServiceTime serviceTime = serviceTimes.get(i);
            if (serviceTime.week.contains(today.getDay()+"")) {
                ArrayList<Date> timeArray = serviceTime.time;
                // The first two entries of the time list, after ToBuyApi.alignToDate with today,
                // make the new ServiceTime.
                ToBuyApi.alignToDate(timeArray, today);
                ServiceTime time = ToBuyApi.createServiceTime(timeArray.get(0), timeArray.get(1));
                serviceTimeList.add(time);
            }
        }
        ArrayList<String> timeList = ToBuyApi.getServiceTimeStrings(serviceTimeList);
        String all = "";
        // The branches add a line break after the first time only when more follow, and three
        // spaces after each later time except the last; for times A, B and C the pieces come out
        // as A, line break, B, three spaces, C.
        for (int i = 0; i < timeList.size(); i++) {
            String time = timeList.get(i);
            all = HttpHelper.builder(all).append(time).toString();
            if (i == 0){
                if (timeList.size()>1){
                    all = HttpHelper.concat(all, "\n");
                }
            }else{
                if (i < timeList.size() - 1)
                    all = HttpHelper.concat(all, "   ");
            }
        }
        alertText.setText(all);


        // With no times today the alert text is set empty and the subtitle is hidden.
        if (timeList.size() == 0){
            alertSubText.setVisibility(View.GONE);
        }else{
            alertSubText.setText(R.string.today_service_time);
            alertSubText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setupListeners() {
        // Depends on readIntentExtras having filled fromSource before this runs.
        if(fromSource.equals("FROM_STORE_DETAIL_ACTIVITY")){
            moreInfoButton.setVisibility(View.GONE);
        }else{
            moreInfoButton.setVisibility(View.VISIBLE);
        }
        groupBuyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openEditOrderProduct(int position) {
        // position must be a valid index into cartProducts; the store product found for that entry
        // goes to the order screen along with the entry and its index.
        DeliveryOrderProduct product = cartProducts.get(position);
        DeliveryStoreProduct storeProduct = findStoreProduct(product);
        Class titleClass = ToBuyApi.getOrderActivityClass(true);
        Intent orderIntent = new Intent(this, titleClass);
        orderIntent.putExtra("EXTRA_DELIVERY_LOCATION", userLocation);
        orderIntent.putExtra("EXTRA_PRODUCT_ID", storeId);
        orderIntent.putExtra("EXTRA_STORE_PRODUCT", storeProduct);
        orderIntent.putExtra("EXTRA_EDIT_ACTION", true);
        orderIntent.putExtra("EXTRA_ORDER_PRODUCT", product);
        orderIntent.putExtra("EXTRA_ORDER_PRODUCT_INDEX", position);
        orderIntent.putExtra("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET", store.soldOutItemsNameSet);
        // Request code 59 is the second code that onActivityResult accepts.
        startActivityForResult(orderIntent, 59);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order screens (new or edited product) may ask to go back to the store list
        if ((requestCode==58 || requestCode == 59) && data != null && data.getExtras().containsKey("RESULT_GOTO_STORE_LIST")) {
            setResult(RESULT_OK);
            finishSlideDown();
        }
    }
}
