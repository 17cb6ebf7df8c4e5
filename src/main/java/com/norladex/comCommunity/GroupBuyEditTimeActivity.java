/*
 * Lets the user change the expected time and the deadline of an existing group buy. onCreate loads
 * the group buy id, creation date, store and current times from the extras into a draft, binds
 * that draft to a GroupBuySetTimeHolder, and routes the holder's confirm button to confirmEdit.
 * After a confirmation dialog, the holder's chosen dates are copied into the draft and sent with
 * updateGroupBuyTime. onEditFinished reports the result and closes the screen on success.
 */
package com.norladex.comCommunity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.Date;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.groupbuy.page.GroupBuySetTimeHolder;
import app.update.DateUtils;

public class GroupBuyEditTimeActivity extends BaseActivity {

    public ViewGroup editContainer;
    public GroupBuySetTimeHolder timeEditor;
    public DeliveryGroupBuy.DeliveryCheckoutInfo groupBuyDraft;
    /**
     * Defaults to now but is replaced by EXTRA_GROUPBUY_CREATED_DATE; the listener measures the
     * deadline from this value, not from the current time.
     */
    public Date createdDate = new Date();

    public String groupBuyId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_buy_edit_time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the extras are read, so the store and time fields have an object to land
        // in even if reading fails.
        groupBuyDraft = new DeliveryGroupBuy.DeliveryCheckoutInfo();

        try {
            Bundle intentBundle = getIntent().getExtras();
            if (intentBundle != null) {
                groupBuyId = intentBundle.getString("EXTRA_GROUPBUY_ID");
                createdDate = (Date) intentBundle.getSerializable("EXTRA_GROUPBUY_CREATED_DATE");

                groupBuyDraft.store = (DeliveryStore) intentBundle.getSerializable("EXTRA_STORE");
                // The deadline extra goes into updatedTime and the expected-time extra into
                // createdTime; confirmEdit writes them back with the same pairing.
                groupBuyDraft.updatedTime = (Date) intentBundle.getSerializable("EXTRA_GROUP_DEADLINE_TIME");
                groupBuyDraft.createdTime = (Date) intentBundle.getSerializable("EXTRA_GROUP_EXPECTED_TIME");

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        editContainer = (ViewGroup) findViewById(R.id.editContainer);

        setToolbarOffset(false);
        toolbarHelper.setTitleText(getString(R.string.title_edit_group_time));
        toolbarHelper.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        timeEditor = new GroupBuySetTimeHolder(editContainer, getSupportFragmentManager());
        // Recomputes both dates whenever the holder reports a change. expectedDate becomes the
        // current time, and deadline becomes createdDate plus the chosen hours; for example, 24
        // hours adds 86,400,000 ms to the creation time.
        timeEditor.listener = (expectedDate, deadline, deadlineHours) -> {
            Date current = new Date();

            expectedDate.setTime(current.getTime());
            deadline.setTime(createdDate.getTime() + deadlineHours * 3600000);
        };

        // The confirm click is passed to the holder's onNextClick, with confirmEdit supplied as
        // the callback to run.
        timeEditor.nextText.setOnClickListener(v -> timeEditor.onNextClick((v1) -> {
            confirmEdit();
        }, v));

        timeEditor.bind(groupBuyDraft);
        timeEditor.titleText.setVisibility(View.GONE);
        timeEditor.nextText.setText(getString(R.string.button_confirm));
        editContainer.addView(timeEditor.rootView);

        String screen = AnalyticsLogger.groupBuyEditTimeScreen;
        AnalyticsLogger.logPageView(appContext, "group_buy_edit_time");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }

        return super.onOptionsItemSelected(item);
    }

    public void confirmEdit() {
        AnalyticsLogger.logEvent(appContext, AnalyticsLogger.groupBuyEditTimeConfirmBtnEvent);

        showConfirmDefault(getString(R.string.group_buy_edit_time_dialog_title),
                getString(R.string.group_buy_edit_time_dialog_message),
                getString(R.string.button_ok), new DialogCallback() {
                    @Override
                    public void onPositive() {
                        GroupBuyEditTimeActivity parent = GroupBuyEditTimeActivity.this;

                        // Copies the holder's dates into the draft with the same
                        // createdTime/updatedTime pairing used when reading the extras.
                        parent.groupBuyDraft.createdTime = parent.timeEditor.expectedDate;
                        parent.groupBuyDraft.updatedTime = parent.timeEditor.deadline;

                        // The cast applies to getTimeOffset() before the division, which then
                        // truncates to whole minutes; for example, an offset of 150000 gives 2.
                        int leftMinute = (int) DateUtils.getTimeOffset() / 60000; //精確到一分鐘

                        parent.getRootHelper().showLoading();
                        // Both dates are formatted with DateUtils.formatDate; the loading view
                        // shown above is hidden again in onEditFinished.
                        ToBuyApi.updateGroupBuyTime(parent.groupBuyId, DateUtils.formatDate(parent.groupBuyDraft.createdTime), DateUtils.formatDate(parent.groupBuyDraft.updatedTime),false,leftMinute, (success, result, error) -> {
                            onEditFinished(success,result,error);
                        });

                    }

                    @Override
                    public void onNegative() {}
                });
    }

    /**
     * On success, returns RESULT_OK with no data and slides out; on failure, shows the server
     * message and stays open. The loading view is hidden in both cases.
     */
    public void onEditFinished(boolean success, DeliveryGroupBuy groupbuy, ApiClient.ApiError error) {
        if (success) {
            showToastResShort(R.string.group_buy_edit_time_toast_success);
            setResult(RESULT_OK);
            finishSlideRight();
        } else {
            showToastTextShort(error.message);
        }
        getRootHelper().hideLoading();
    }
}
