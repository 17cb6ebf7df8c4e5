/*
 * Shows ReceiptInfoManager's stored receipts through a ReceiptAdapter whose listener is a
 * ReceiptInfoAdapterListener built on this activity. Picking and editing both finish with
 * RESULT_OK and differ only in their extras: picking sends RESULT_RECEIPT_INFO alone, and editing
 * sends RESULT_EDIT_RECEIPT_INFO plus RESULT_EDIT_RECEIPT_POSITION. Deleting keeps the screen
 * open: it removes the entry from the manager's list in place, saves the list and redraws it.
 */
package com.norladex.comCommunity.activities.ReceiptInformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.ReceiptInfo;

import app.analytics.ReceiptInfoManager;
import app.delivery.adapter.ReceiptAdapter;
import app.receiptinfo.ReceiptInfoAdapterListener;
import app.ui.BaseActivity;

/**
 * The stored receipt titles (buyer, unified business number, e-mail). Picking one returns it to
 * the opening screen; the edit button returns it with its position for that screen's form; the
 * delete button removes it from the stored list after a confirmation.
 */
public class ReceiptInfoListActivity extends BaseActivity {
    public Context context;
    public RecyclerView recyclerView;
    public ReceiptAdapter receiptAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_receipt_info_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, kept in a field so the delete callback can pass it to
        // getInstance and save.
        context = getApplicationContext();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows the manager's own list, so removals there show after a notify.
        receiptAdapter = new ReceiptAdapter(this, ReceiptInfoManager.getInstance(context).receipts, new View(this));
        receiptAdapter.listener = new ReceiptInfoAdapterListener(this);
        recyclerView.setAdapter(receiptAdapter);
    }

    public static void selectReceipt(ReceiptInfoListActivity activity, ReceiptInfo receipt) {
        Intent data = new Intent();
        data.putExtra("RESULT_RECEIPT_INFO", receipt);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public static void onReceiptInfoClicked(ReceiptInfoListActivity activity, int position, ReceiptInfo receipt) {
        Intent data = new Intent();
        data.putExtra("RESULT_EDIT_RECEIPT_INFO", receipt);
        // The position indexes the manager's list as it is shown, so the opening screen can update
        // that same entry.
        data.putExtra("RESULT_EDIT_RECEIPT_POSITION", position);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Nothing changes until the user confirms; the negative callback does nothing.
     */
    public static void deleteReceipt(final ReceiptInfoListActivity activity, final int position) {
        activity.showConfirmDefault(activity.getString(R.string.remind),
                activity.getString(R.string.receipt_delete_confirm),
                activity.getString(R.string.button_ok), new DialogCallback() {
                    @Override
                    public void onPositive() {
                        ReceiptInfoManager manager = ReceiptInfoManager.getInstance(activity.context);
                        // Because position is an int, remove(int) deletes by index. The list is
                        // then saved, and the shared list is redrawn in full.
                        manager.receipts.remove(position);
                        manager.save(activity.context);
                        activity.receiptAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }
}
