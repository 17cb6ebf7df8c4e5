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
import app.community.core.screens.feedback.FeedbackRequest;
import app.community.core.screens.feedback.StoreFeedbackListPresenter;
import app.community.core.screens.feedback.StoreFeedbackListPresenterImpl;
import app.community.core.screens.feedback.StoreFeedbackListView;

/**
 * Lists a store's feedback for the product and store name passed in the intent; the presenter does
 * the loading.
 */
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
        presenter = new StoreFeedbackListPresenterImpl(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The casts assume the presenter is always StoreFeedbackListPresenterImpl, since
            // onCreate creates it. Extras are read without a null check, so an intent with no
            // extras throws.
            FeedbackRequest request = ((StoreFeedbackListPresenterImpl)presenter).request;
            Bundle extras = intent.getExtras();
            request.productId = extras.getString("EXTRA_PRODUCT_ID");
            request.storeName = extras.getString("EXTRA_STORE_NAME");
        }
        ((StoreFeedbackListPresenterImpl)presenter).loadInitial();
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }
        // Home finishes with the slide-right animation, and the item is still passed to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    public void onRetryClick(View view) {
        ((StoreFeedbackListPresenterImpl)presenter).retry();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 63 with RESULT_OK reloads the list, so any new feedback shows
        // up.
        if (requestCode == 63 && resultCode == Activity.RESULT_OK) {
            ((StoreFeedbackListPresenterImpl)presenter).reload();
        }
    }

}
