/*
 * A look-only product page: confirming shows a too-far-to-buy dialog, and its action returns
 * RESULT_CANCELED with RESULT_GOTO_STORE_LIST set so the caller can go back to the store list.
 */
package com.norladex.comCommunity.activities.MenuItem.SubPages;

import android.content.Intent;

import com.norladex.comCommunity.R;

import app.ui.dialog.DialogsKt;
import app.store.ui.productdetail.ProductDetailActivity;

public class ExtendedOnlyLookMenuItemActivity extends ProductDetailActivity {

    @Override
    public void onConfirmClicked() {
        DialogsKt.showTooFarToBuyDialogWithText(this, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("RESULT_GOTO_STORE_LIST", true);
                setResult(RESULT_CANCELED, intent);
                finishActivity(ExtendedOnlyLookMenuItemActivity.this);
            }
        }, getString(R.string.back_to_list));
    }

    public static void finishActivity(ExtendedOnlyLookMenuItemActivity self) {
        self.finishSlideRight();
    }

    /**
     * Left empty, so results from activities started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}


}
