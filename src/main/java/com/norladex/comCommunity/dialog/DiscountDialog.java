/*
 * Lists a store's discounts through a StoreDiscountHolder bound to the dialog's container, with an
 * optional note below. Callers set discountSet, rangeStart and rangeEnd before showing it.
 * onCreateView builds the views and configures the holder, and onResume binds the discounts and
 * sizes the window. Tapping the discount area dismisses the dialog.
 */
package com.norladex.comCommunity.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.BaseDialogFragment;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.StoreColorTags;

import java.util.ArrayList;
import java.util.List;

import app.delivery.store.StoreDiscountHolder;
import app.update.AppInfo;

public class DiscountDialog extends BaseDialogFragment {
    public View dialogView;
    public View discountContainer;
    public TextView noteTextView;
    public StoreDiscountHolder discountHelper;

    public int rangeStart = 0;
    public int rangeEnd = 0;
    public int screenWidth = 0;

    public List<StoreColorTags> storeColorTags = new ArrayList<>();
    public DiscountSet discountSet = new DiscountSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppInfo appInfo = AppInfo.getInstance(this.getContext());
        // Ninety percent of the screen width using integer division: 1080 px gives 972 and 1085
        // gives 976. It is applied to the window in onResume.
        screenWidth = (appInfo.screenWidth * 9) / 10;

        dialogView = inflater.inflate(R.layout.dialog_discount, container, false);
        ScrollView scrollView = dialogView.findViewById(R.id.scrollView);
        discountContainer = dialogView.findViewById(R.id.discountContainer);
        noteTextView = dialogView.findViewById(R.id.storeDiscountNoteTextView);

        // The holder flags are set here, before bindDiscounts runs in onResume.
        discountHelper = new StoreDiscountHolder(discountContainer);
        discountHelper.showAll = true;
        discountHelper.arrowVisible = false;
        discountHelper.showInfo = false;
        discountHelper.contentVisible = false;
        discountHelper.bottomSpaceVisible = true;

        discountContainer.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });

        String note = getStringByName("store_discounts_note");
        noteTextView.setText(note);
        // The note row is hidden when no text is found for the key.
        noteTextView.setVisibility(note.isEmpty() ? View.GONE : View.VISIBLE);

        // Window setup failures are only logged, and the view is still returned.
        try {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialogView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Binding runs on every resume, so the dialog shows the fields' current values each time
        // it comes back.
        discountHelper.bindDiscounts(discountSet, rangeStart, rangeEnd);
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = screenWidth;
            window.setAttributes(layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
