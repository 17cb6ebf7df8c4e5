/*
 * Drives the store feedback screen. bindViews looks up the activity's views, sets up the toolbar
 * and listeners, shows loading and fetches the user's existing commentary for the store. The reply
 * passes through FeedbackRequest.loadPrototype, which records the prototype's id and type, and
 * then through onPrototypeLoaded, which fills the inputs and hides loading. Every method casts the
 * view to CreateStoreFeedbackActivity or BaseActivity, so the view must be that activity.
 */
package app.feedback.store;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CreateStoreFeedback.CreateStoreFeedbackActivity;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.update.HttpClient;

import org.json.JSONObject;

public class FeedbackPresenter implements FeedbackContract {
    public FeedbackActivityView activityView;
    /**
     * Holds the title and store id that bindViews reads, so both must be set before it runs; it
     * also keeps the loaded prototype's id and type.
     */
    public FeedbackRequest request;

    public FeedbackPresenter(FeedbackActivityView activityView) {
        this.activityView = activityView;
        this.request = new FeedbackRequest();
    }

    /**
     * Both outcomes set RESULT_OK and show a dialog whose button runs StoreFeedbackCloseAction.
     * Success shows the finished message, and failure shows the network error reminder.
     */
    public void onSubmitResult(boolean result, FeedbackPrototype prototype, ApiClient.ApiError error) {
        ((BaseActivity) activityView).getRootHelper().hideLoading();

        if (result) {
            CreateStoreFeedbackActivity activity = ((CreateStoreFeedbackActivity) activityView);

            activity.setResult(Activity.RESULT_OK);

            activity.showConfirmRes(R.string.dialog_notification,
                    R.string.feedback_finished_dialog_title,
                    R.string.button_close,
                    new StoreFeedbackCloseAction(activity));
        } else {
            CreateStoreFeedbackActivity activity = ((CreateStoreFeedbackActivity) activityView);

            activity.setResult(Activity.RESULT_OK);

            activity.showConfirmText(activity.getString(R.string.remind),
                    activity.getString(R.string.remind_feedback_network_error),
                    activity.getString(R.string.button_ok),
                    new StoreFeedbackCloseAction(activity));
        }
    }

    /**
     * Only hides the loading overlay; the JSON and the error are not used.
     */
    public void onSubmitError(boolean result, JSONObject json, ApiClient.ApiError error) {
        ((BaseActivity) activityView).getRootHelper().hideLoading();
    }

    public void onPrototypeLoaded(boolean result, FeedbackPrototype prototype,
                                  ApiClient.ApiError error) {
        // A failed load or a missing prototype leaves the inputs untouched, but loading is still
        // hidden below.
        if (result && prototype != null) {
            CreateStoreFeedbackActivity activity = (CreateStoreFeedbackActivity) activityView;
            activity.ratingBar.setRating((float) prototype.star);
            activity.contentInput.setText(prototype.content);
            // Moves the cursor to the end of the restored text.
            activity.contentInput.setSelection(activity.contentInput.getText().length());

            // The nickname is copied only when the user's full name differs from the not-set
            // placeholder.
            if (!LoginUser.instance.me.fullname.equals(activity.getString(R.string.nickname_no_set))) {
                activity.nicknameInput.setText(LoginUser.instance.me.fullname);
            }
        }

        ((BaseActivity) activityView).getRootHelper().hideLoading();
    }

    /**
     * Needs the layout already set on the activity, because every view is looked up by id.
     */
    public void bindViews() {
        CreateStoreFeedbackActivity activity = (CreateStoreFeedbackActivity) activityView;

        activity.nicknameInput = (EditText) activity.findViewById(R.id.nameEditText);
        activity.contentInput = (EditText) activity.findViewById(R.id.contentEditText);
        activity.ratingBar = (RatingBar) activity.findViewById(R.id.ratingBar);
        activity.statusText = (TextView) activity.findViewById(R.id.confirmTextView);
        activity.feedbackRootView = activity.findViewById(R.id.nameContainer);

        BaseActivity toolbarOwner = (CreateStoreFeedbackActivity) activityView;
        // Clears the toolbar's own title; the separate title view, when present, shows
        // request.title instead.
        toolbarOwner.toolbarState.toolbar.setTitle("");
        TextView titleView = toolbarOwner.toolbarState.titleTextView;
        if (titleView != null) {
            titleView.setText(request.title);
        }
        toolbarOwner.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        // The nickname field is shown only while the user's name is still the not-set placeholder,
        // so a user who already has a name never sees it.
        activity.feedbackRootView.setVisibility(LoginUser.instance.me.fullname.equals(
                activity.getString(R.string.nickname_no_set)) ? View.VISIBLE : View.GONE);

        activity.ratingBar.setOnRatingBarChangeListener(CreateStoreFeedbackActivity::snapRating);
        activity.statusText.setOnClickListener(v -> activity.onSendClick(v));


        ((BaseActivity) activityView).getRootHelper().showLoading();

        FeedbackRequest feedbackRequest = request;
        ResultCallback<FeedbackPrototype> prototypeCallback = this::onPrototypeLoaded;
        String userId = LoginUser.instance.getUserId();
        String toBuyStoreId = feedbackRequest.toBuyStoreId;
        // The loading shown just above is hidden at the end of this path:
        // handleCommentaryResponse, then loadPrototype, which records the prototype, then
        // onPrototypeLoaded, which updates the views.
        ResultCallback<FeedbackPrototype> requestCallback = (result, prototype, error) ->
                feedbackRequest.loadPrototype(prototypeCallback, result, prototype, error);
        HashMap<String, String> headers = new HashMap<>();
        JSONObject params = HttpHelper.prepareAuthorizedRequest(LoginUser.instance, headers, "Authorization");
        // replace runs on the path literal before it is joined to baseUrl; for user 'u1' and store
        // 's9' the path is users/u1/toBuyStores/s9/commentaries.
        HttpClient.fetch(ApiClient.baseUrl + "users/:userId/toBuyStores/:toBuyStoreId/commentaries"
                        .replace(":userId", userId).replace(":toBuyStoreId", toBuyStoreId),
                params, headers, (status, response) -> ToBuyApi.handleCommentaryResponse(requestCallback, status, response));
    }
}
