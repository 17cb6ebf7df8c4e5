/*
 * Keeps receiverList as a copy of ReceiverCache's receivers and shares that copy with
 * ReceiverListAdapter. Every change goes into the cache first and is saved; refreshList then takes
 * a new copy and points the adapter at it. Adds and edits both go through openReceiverForm, a
 * dialog built in code whose OK button calls saveReceiver. Row actions go through
 * ReceiverListCallbacks, pull-to-refresh through ReceiverListRefreshListener, and the delete
 * confirmation through ReceiverRemoveCallback. The static helpers here take the activity as an
 * argument. The editMode flag is mirrored on the adapter and also decides what the back arrow
 * does.
 */
package com.norladex.comCommunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsLogger;
import app.community.storage.ReceiverCache;
import app.delivery.adapter.ReceiverListAdapter;
import app.ui.BaseActivity;
import app.ui.ReceiverListCallbacks;
import app.ui.ReceiverListCancelListener;
import app.ui.ReceiverListRefreshListener;
import app.ui.ReceiverRemoveCallback;

/**
 * The saved receivers (ReceiverCache), opened for a result (request 20 from the group-buy screens).
 * A tap picks a receiver and returns it under RESULT_GET_RECEIVER; the footer row adds one; in edit
 * mode each row can be edited or deleted. EXTRA_DIRECTLY_JUMP_TO_ADD_RECEIVER opens the add form at
 * once and returns the new receiver.
 */
public class CommonReceiverListActivity extends BaseActivity {
    public Context context;
    /**
     * This is a copy of the cache's list, so changes to the cache only show here after
     * refreshList.
     */
    public List<DeliveryReceiver> receiverList = new ArrayList<>();
    public ReceiverListAdapter receiverAdapter;
    public RecyclerView receiverRecyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyTextView;
    /**
     * setEditMode copies this flag into receiverAdapter.editMode; the single menu item toggles it.
     */
    public boolean editMode = false;
    /**
     * Read once from the intent. When it is true, saving a new receiver from the form also ends
     * the screen with that receiver as the result.
     */
    public boolean directlyAdd = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_common_receiver_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Bundle extras = getIntent().getExtras();
        // If the extras or the key are missing, this defaults to false, which is the normal
        // pick-from-list mode.
        directlyAdd = extras != null && extras.getBoolean("EXTRA_DIRECTLY_JUMP_TO_ADD_RECEIVER", false);

        setToolbarOffset(false);
        toolbarState.setTitle(getString(R.string.receiver_list_title));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        toolbarState.toolbar.setNavigationOnClickListener(v -> finishSlideRight());

        refreshLayout = findViewById(R.id.receiverRefreshLayout);
        receiverRecyclerView = findViewById(R.id.receiverRecyclerView);
        emptyTextView = findViewById(R.id.receiverEmptyTextView);

        // Footer row handed to the adapter. Tapping it logs an analytics event and opens an empty
        // form with position -1, which is the add case.
        TextView footerView = new TextView(this);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted to pixels; at density 3.0 this is 48 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setText(R.string.receiver_add);
        footerView.setOnClickListener(v -> {
            AnalyticsLogger.logEvent(this, AnalyticsLogger.receiverAddEvent);
            openReceiverForm(-1, null);
        });

        receiverList = new ArrayList<>(ReceiverCache.getInstance(appContext).receivers);
        receiverAdapter = new ReceiverListAdapter(this, receiverList, footerView);
        receiverAdapter.listener = new ReceiverListCallbacks(this);
        receiverRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        receiverRecyclerView.setAdapter(receiverAdapter);
        refreshLayout.setOnRefreshListener(new ReceiverListRefreshListener(this));
        // Shows the empty-state text right away if the cache held no receivers.
        updateReceiverViews();

        // The add form opens only after the list is set up, so cancelling it leaves a working list
        // screen behind.
        if (directlyAdd) {
            openReceiverForm(-1, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_item1) {
            // The event is chosen before editMode flips: entering edit mode logs the edit click,
            // and leaving it logs the done click.
            if (!editMode) AnalyticsLogger.logEvent(this, AnalyticsLogger.selectReceiverEditReceiverBtnClick);
            else AnalyticsLogger.logEvent(this, AnalyticsLogger.selectReceiverEditReceiverDoneBtnClick);
            setEditMode(!editMode);
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reloads the list from the stored receivers. */
    public static void refreshList(CommonReceiverListActivity activity) {
        // The new copy is assigned to both the activity and the adapter, so the two keep sharing
        // one list. Stopping the spinner here also ends a pull-to-refresh.
        activity.receiverList = new ArrayList<>(ReceiverCache.getInstance(activity.appContext).receivers);
        activity.receiverAdapter.receivers = activity.receiverList;
        activity.receiverAdapter.notifyDataSetChanged();
        activity.refreshLayout.setRefreshing(false);
        activity.updateReceiverViews();
    }

    /** Edit mode shows each row's edit and delete buttons; the back arrow then leaves edit mode. */
    public void setEditMode(boolean mode) {
        editMode = mode;
        receiverAdapter.editMode = mode;
        receiverAdapter.notifyDataSetChanged();
        if (mode) {
            // While in edit mode the back arrow is replaced; leaving edit mode restores the same
            // finishing action that onCreate set.
            toolbarState.toolbar.setNavigationOnClickListener(new ReceiverListCancelListener(this));
        } else {
            toolbarState.toolbar.setNavigationOnClickListener(v -> finishSlideRight());
        }
    }

    public void updateReceiverViews() {
        emptyTextView.setVisibility(receiverList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The row's edit button: the form filled with that receiver. */
    public static void editReceiver(CommonReceiverListActivity activity, int position, DeliveryReceiver receiver) {
        activity.openReceiverForm(position, receiver);
    }

    /** The row's delete button: asks first, then ReceiverRemoveCallback removes it. */
    public static void selectReceiver(CommonReceiverListActivity activity, int position) {
        activity.showConfirmDialogFull("", activity.getString(R.string.receiver_delete_confirm),
                activity.getString(R.string.button_delete), activity.getString(R.string.button_cancel), true,
                new ReceiverRemoveCallback(activity, position));
    }

    /** Gives the picked receiver back to the calling screen. */
    public static void returnReceiver(CommonReceiverListActivity activity, DeliveryReceiver receiver) {
        Intent intent = new Intent();
        // Putting DeliveryReceiver as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("RESULT_GET_RECEIVER", receiver);
        activity.setResult(RESULT_OK, intent);
        activity.finishSlideRight();
    }

    /** Name and phone form; position -1 adds a new receiver at the top and selects it. */
    public void openReceiverForm(final int position, DeliveryReceiver receiver) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, 0);
        final EditText nameEdit = new EditText(this);
        nameEdit.setHint(R.string.receiver_name_hint);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        final EditText phoneEdit = new EditText(this);
        phoneEdit.setHint(R.string.receiver_phone_hint);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        if (receiver != null) {
            nameEdit.setText(receiver.receiverName);
            phoneEdit.setText(receiver.receiverPhone);
        }
        form.addView(nameEdit);
        form.addView(phoneEdit);
        // The title depends on the position: a negative value means add, anything else means edit.
        // Both fields are trimmed before saveReceiver runs, so input that is only spaces counts as
        // empty. Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(position < 0 ? R.string.receiver_add : R.string.receiver_edit)
                .setView(form)
                .setPositiveButton(R.string.button_ok, (dialog, which) ->
                        saveReceiver(position, nameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim()))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    public void saveReceiver(int position, String name, String phone) {
        // If either field is empty, this shows a toast and stores nothing. The dialog has already
        // closed by then, so the typed text is lost.
        if (name.isEmpty() || phone.isEmpty()) {
            showToastResShort(R.string.receiver_form_incomplete);
            return;
        }
        ReceiverCache cache = ReceiverCache.getInstance(appContext);
        DeliveryReceiver receiver;
        // Any position outside the cache's range counts as an add: -1 from the footer, or any
        // index at or past the cache's current size.
        if (position < 0 || position >= cache.receivers.size()) {
            AnalyticsLogger.logEvent(this, AnalyticsLogger.addNewReceiverConfirmBtnClick);
            receiver = new DeliveryReceiver();
            receiver.receiverName = name;
            receiver.receiverPhone = phone;
            // A new receiver is inserted at index 0 and selected at index 0, matching the form's
            // add-at-top rule.
            cache.insertReceiver(0, receiver);
            cache.selectReceiver(0);
        } else {
            // An edit changes the cached object in place. The position indexes the cache's list,
            // which is the same order receiverList was copied in.
            receiver = cache.receivers.get(position);
            receiver.receiverName = name;
            receiver.receiverPhone = phone;
        }
        // Both adds and edits are persisted here, and refreshList then copies the updated cache
        // onto the screen.
        cache.saveReceivers(appContext);
        refreshList(this);
        // Only an add with position below 0 in direct-jump mode returns a result. An edit, or an
        // add made from the list, keeps the screen open with the refreshed list.
        if (directlyAdd && position < 0) {
            returnReceiver(this, receiver);
        }
    }
}
