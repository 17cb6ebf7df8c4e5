/*
 * Shows a store's feedback list through a StoreFeedbackListPresenter that takes this activity as
 * its view. onCreate creates the presenter, copies the product id and store name from the intent
 * extras into its info object, and only then calls initView, so the request is filled before the
 * first load. A retry tap, or a RESULT_OK return for request 63, reloads from the first page. Back
 * and the toolbar home button slide the screen out to the right.
 */
package com.norladex.comCommunity.activities.StoreFeedbackList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import app.ui.BaseActivity;
import app.store.ui.feedback.StoreFeedbackInfo;
import app.store.ui.feedback.StoreFeedbackListPresenter;
import app.store.ui.feedback.StoreFeedbackListView;

public class StoreFeedbackListActivity extends BaseActivity implements StoreFeedbackListView {

    public StoreFeedbackListPresenter presenter;
    public RecyclerView recyclerView;
    public TextView emptyTextView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_store_feedback_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the extras are read, because the extras are copied into
        // its info object.
        presenter = new StoreFeedbackListPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The casts assume the presenter is always StoreFeedbackListPresenter, since
            // onCreate creates it. Extras are read without a null check, so an intent with no
            // extras throws.
            StoreFeedbackInfo request = ((StoreFeedbackListPresenter)presenter).info;
            Bundle extras = intent.getExtras();
            request.productId = extras.getString("EXTRA_PRODUCT_ID");
            request.storeName = extras.getString("EXTRA_STORE_NAME");
        }
        ((StoreFeedbackListPresenter)presenter).initView();
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen and still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public single-View signature lets the layout bind this as a click handler.
     */
    public void onRetryClick(View view) {
        ((StoreFeedbackListPresenter)presenter).loadFirstPage();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 63 returning RESULT_OK triggers a reload, and any other result leaves
        // the list as it is.
        if (requestCode == 63 && resultCode == Activity.RESULT_OK) {
            ((StoreFeedbackListPresenter)presenter).loadFirstPage();
        }
    }

}
