/*
 * Collects a star rating, an optional nickname and optional text about a store, then sends them to
 * the server. onCreate creates a FeedbackPresenter and fills its request with the store id and
 * name from the intent extras before bindViews runs. submitFeedback checks its inputs in order,
 * then either sends the feedback or asks the user to verify their phone. If the phone is verified,
 * it POSTs a new commentary or PUTs an update to an existing one, and it may also update the
 * profile name. A RESULT_OK result for ACTION_VERIFY_PHONE runs submitFeedback again.
 */
package com.norladex.comCommunity.activities.CreateStoreFeedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.ui.BaseActivity;
import app.community.api.ApiClient;
import app.community.storage.FeedbackPrototypeHandler;
import app.community.core.api.user.UserApi;
import app.callback2.ResultCallback;
import app.feedback.store.FeedbackActivityView;
import app.feedback.store.FeedbackContract;
import app.feedback.store.FeedbackPresenter;
import app.feedback.store.FeedbackRequest;
import app.feedback.store.StoreFeedbackVerifyAction;
import app.update.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.helper.HttpHelper;

public class CreateStoreFeedbackActivity extends BaseActivity implements FeedbackActivityView {
    /**
     * Declared as FeedbackContract, but onCreate and submitFeedback cast it to FeedbackPresenter,
     * so it must always hold that type.
     */
    public FeedbackContract presenter;
    public EditText nicknameInput;
    public EditText contentInput;
    public RatingBar ratingBar;
    public TextView statusText;
    public View feedbackRootView;
    /**
     * Request code that onActivityResult checks before it resubmits the feedback.
     */
    public static final int ACTION_VERIFY_PHONE = 41;

    public static void requestClose(CreateStoreFeedbackActivity activity) {
        activity.finishSlideRight();
    }

    public static void handleClose(CreateStoreFeedbackActivity activity) {
        activity.finishSlideRight();
    }

    // Snaps a user-chosen rating to whole stars (a small overshoot is ignored), never below one star.
    public static void snapRating(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            // Subtracting 0.2 before ceil rounds 3.1 to ceil(2.9) = 3 but 3.3 to ceil(3.1) = 4. A
            // value of 0.1 gives ceil(-0.1), which is -0.0 and compares equal to 0f, so it becomes
            // 1.
            float ceil = (float) Math.ceil(rating - 0.2);
            ratingBar.setRating(ceil == 0f ? 1f : ceil);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_store_feedback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because its request object is filled in from the extras
        // just below.
        FeedbackPresenter feedbackPresenter = (FeedbackPresenter) (presenter = new FeedbackPresenter(this));
        Intent intent = getIntent();
        if (intent != null) {
            FeedbackRequest request = feedbackPresenter.request;
            Bundle extras = intent.getExtras();
            request.toBuyStoreId = extras.getString("EXTRA_PRODUCT_ID");
            request.title = extras.getString("EXTRA_STORE_NAME");
        }
        ((FeedbackPresenter) presenter).bindViews();
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, but the result still comes from the superclass.
        if (item.getItemId() == android.R.id.home) finishSlideRight();
        return super.onOptionsItemSelected(item);
    }

    public void onSendClick(View view) {
        submitFeedback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code resubmits, so the user does not have to
        // tap send again. Other codes and cancelled results are ignored.
        if (requestCode == ACTION_VERIFY_PHONE && resultCode == Activity.RESULT_OK) {
            submitFeedback();
        }
    }

    public final void submitFeedback() {
        String nickname = nicknameInput.getText().toString();
        String content = contentInput.getText().toString();
        float rating = ratingBar.getRating();
        Context applicationContext = getApplicationContext();
        FeedbackPresenter feedbackPresenter = (FeedbackPresenter) presenter;
        // A rating that is effectively zero counts as no star chosen. Nothing is sent, and an
        // error toast is shown.
        if (rating <= 1e-08) {
            ((BaseActivity) feedbackPresenter.activityView).showToastRes(R.string.message_feedback_send_error_empty);
        } else if (LoginUser.instance.me.fullname.equals(applicationContext.getString(R.string.nickname_no_set))
                && nickname.length() == 0) {
            ((BaseActivity) feedbackPresenter.activityView).showToastRes(R.string.hint_set_nickname);
        } else if (LoginUser.instance.hasVerifiedPhone()) {
            ((BaseActivity) feedbackPresenter.activityView).getRootHelper().show();
            FeedbackRequest request = feedbackPresenter.request;
            // Both the POST and the PUT branch use this callback, so their results reach
            // presenter.onSubmitResult the same way.
            ResultCallback<FeedbackPrototype> sendCallback =
                    (data, error, message) -> feedbackPresenter.onSubmitResult(data, error, message);
            // Without a commentary id a new one is created, otherwise the existing one is updated.
            if (request.prototypeObjectId.length() == 0) {
                String productId = request.toBuyStoreId;
                String type = request.prototypeType;
                HashMap<String, String> headers = new HashMap<>();
                // The headers map is passed to authorizedJson together with the header name
                // Authorization. The returned object becomes the request body extended below.
                JSONObject body = HttpHelper.authorizedJson(LoginUser.instance, headers, "Authorization");
                try {
                    body.put("toBuyStoreId", productId);
                    body.put("type", type);
                    // The content key is added only when text was typed, so an empty field leaves
                    // that key out of the body.
                    body.put("star", rating);
                    if (content.length() != 0) {
                        body.put("content", content);
                    }
                } catch (JSONException e) {}
                HttpClient.post(HttpHelper.concat(new StringBuilder(), ApiClient.baseUrl, "commentary"), body, headers,
                        new FeedbackPrototypeHandler(sendCallback));
            } else {
                String commentaryId = request.prototypeObjectId;
                HashMap<String, String> headers = new HashMap<>();
                JSONObject body = HttpHelper.authorizedJson(LoginUser.instance, headers, "Authorization");
                // The rating is widened to double for the update body, while the create branch
                // puts the float directly.
                double star = rating;
                try {
                    body.put("star", star);
                    if (content.length() != 0) {
                        body.put("content", content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The update goes to commentaries/{id}, while creation posts to commentary.
                HttpClient.put(ApiClient.baseUrl + "commentaries/" + commentaryId, body, headers,
                        new FeedbackPrototypeHandler(sendCallback));
            }
            // The profile is updated only when a nickname was typed and it differs from the
            // current full name. This request is started after the feedback request and does not
            // wait for it.
            if (nickname.length() > 0 && !nickname.equals(LoginUser.instance.me.fullname)) {
                ((BaseActivity) feedbackPresenter.activityView).getRootHelper().show();
                // The profile result is passed through FeedbackRequest.onRequestFailed with this
                // callback, which forwards to presenter.onSubmitError.
                ResultCallback<JSONObject> nicknameCallback =
                        (data, error, message) -> feedbackPresenter.onSubmitError(data, error, message);
                JSONObject profile = new JSONObject();
                try {
                    profile.put("fullname", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserApi.updateProfile(profile,
                        (data, error, message) -> FeedbackRequest.onRequestFailed(nicknameCallback, data, error, message));
            }
        } else {
            // If the phone is not verified, nothing is sent and a confirm dialog is shown instead.
            // The cast requires the presenter's view to be this activity.
            CreateStoreFeedbackActivity activity = (CreateStoreFeedbackActivity) feedbackPresenter.activityView;
            activity.showConfirmDefault(activity.getString(R.string.dialog_verify_phone_title),
                    activity.getString(R.string.velnezo_verify_phone_message), activity.getString(R.string.verify),
                    new StoreFeedbackVerifyAction(activity));
        }
    }
}
