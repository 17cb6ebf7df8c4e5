/*
 * Drives a paged list of feedback entries for one product. initView wires the activity's views and
 * toolbar, then calls loadFirstPage. The first-page callback fills the adapter, installs
 * loadNextPage as the adapter's load-more hook and attaches the adapter to the RecyclerView. Later
 * pages are fetched 50 at a time, using the current item count as the offset, and appended. Every
 * fetch shows the loading indicator, and its callback hides it.
 */
package app.store.ui.feedback;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CreateStoreFeedback.CreateStoreFeedbackActivity;
import com.norladex.comCommunity.activities.StoreFeedbackList.StoreFeedbackListActivity;

import java.util.List;

import app.ui.BaseActivity;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;

public class StoreFeedbackListPresenter implements FeedbackPresenter {
    /**
     * Every method casts this to StoreFeedbackListActivity or BaseActivity, so the view passed in
     * must be that activity.
     */
    public StoreFeedbackListView view;
    /**
     * productId and storeName are read by initView, by both fetches and by openCreateFeedback, so
     * they must be filled in before initView runs.
     */
    public StoreFeedbackInfo info;
    public FeedbackListAdapter adapter;

    public StoreFeedbackListPresenter(StoreFeedbackListView view) {
        this.info = new StoreFeedbackInfo();
        this.view = view;

        // Created up front but attached to the RecyclerView only after a successful first load.
        adapter = new FeedbackListAdapter();
    }

    /**
     * Starts the create-feedback screen for a result with request code 63, passing the product id
     * and store name as extras, then applies a slide-from-right transition.
     */
    public void openCreateFeedback() {
        StoreFeedbackListActivity activity = (StoreFeedbackListActivity) view;
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PRODUCT_ID", info.productId);
        intent.putExtra("EXTRA_STORE_NAME", info.storeName);
        intent.setClass(activity, CreateStoreFeedbackActivity.class);
        activity.startActivityForResult(intent, 63);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void onMoreLoaded(boolean success, List result, ApiClient.ApiError error) {
        // A loaded page lets the adapter ask for the next one; a failed or empty page sets loading
        // to true, which stops the adapter from requesting further pages.
        if (success && result.size() > 0) {
            adapter.feedbacks.addAll(adapter.feedbacks.size(), result);
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setLoading(true);
        }
        ((BaseActivity) view).getRootHelper().hideLoading();
    }

    /**
     * The offset is the number of items already held: after two full pages it asks for items
     * starting at 100.
     */
    public final void loadNextPage() {
        ((BaseActivity) view).getRootHelper().showLoading();
        ToBuyApi.fetchStoreFeedbacks(info.productId, adapter.getItemCount(), 50, (ResultCallback<List>) this::onMoreLoaded);
    }

    /**
     * Replaces the list with the first page. The load-more hook is installed only when that page
     * is non-empty; an empty page sets loading to true so the adapter never requests more. If the
     * call fails, no adapter is attached and only the spinner is hidden.
     */
    public void onInitialLoaded(boolean success, List result, ApiClient.ApiError error) {
        if (success) {
            if (success && result.size() > 0) {
                adapter.feedbacks.clear();
                adapter.feedbacks.addAll(result);
                adapter.notifyDataSetChanged();

                // Installing the hook here means paging cannot start before the first page is in
                // the list.
                adapter.loadMoreListener = this::loadNextPage;
                adapter.setLoading(false);
            } else {
                adapter.setLoading(true);
            }
            StoreFeedbackListActivity activity = (StoreFeedbackListActivity) view;
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
            activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
            activity.recyclerView.setAdapter(adapter);
        }
        ((BaseActivity) view).getRootHelper().hideLoading();
    }

    public void loadFirstPage() {
        ((BaseActivity) view).getRootHelper().showLoading();
        // The first page always starts at offset 0 with the same page size of 50.
        ToBuyApi.fetchStoreFeedbacks(info.productId, 0, 50, (ResultCallback<List>) this::onInitialLoaded);
    }

    /**
     * Looks up views through findViewById, so it must run after the activity has set its content
     * view.
     */
    public void initView() {
        StoreFeedbackListActivity activity = (StoreFeedbackListActivity) view;
        activity.emptyTextView = activity.findViewById(R.id.feedbackTextView);
        activity.recyclerView = activity.findViewById(R.id.feedbackRecyclerView);

        // The toolbar's own title is blanked, and the store name is shown in the custom title view
        // when one exists.
        activity.toolbarState.toolbar.setTitle("");
        TextView titleTextView = activity.toolbarState.titleTextView;
        if (titleTextView != null) {
            titleTextView.setText(info.storeName);
        }
        activity.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        // Tapping the empty-state text is forwarded to the activity's retry handler.
        activity.emptyTextView.setOnClickListener(v -> activity.onRetryClick(v));
        this.loadFirstPage();
    }
}
