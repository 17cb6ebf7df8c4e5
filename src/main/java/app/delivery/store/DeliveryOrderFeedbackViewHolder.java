/*
 * Binds a delivery or product feedback row and keeps the feedback's rating and chosen tags in step
 * with the UI. When the user changes the rating, onRatingChanged snaps it to a whole star and
 * stores it on the feedback. It builds or rebuilds tag checkboxes through createTagCheckBoxes only
 * when the rating is first set or moves across the two-star line. Each checkbox writes its tag
 * into the feedback's tag list through onTagChecked, so the feedback object is the shared state
 * between the rating bar, the tag grid and later submission.
 */
package app.delivery.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.feedback.DeliveryOrderFeedback;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import java.util.ArrayList;

import app.helper.HttpHelper;

public class DeliveryOrderFeedbackViewHolder extends StoreViewHolder {
    public Context context;
    public ImageView portraitImageView;

    public TextView titleTextView;
    public TextView nameTextView;

    public RatingBar ratingBar;
    public RatingBar smallRatingBar;
    public GridLayout feedbackTagsContainer;

    public EditText commentEditText;
    public TextView commentTextView;

    /**
     * The four tag sets are picked by feedback type and by whether the rating is at or below two
     * stars.
     */
    public final String[] productBadTags = {"味道太差", "餐點量少", "價格太貴", "有異物", "缺餐", "缺少餐具"};
    public final String[] productGoodTags = {"味道讚", "份量足", "價格實惠", "用料講究"};
    public final String[] deliveryBadTags = {"未附發票", "配送超時", "服務態度差", "不送上門", "商品損壞", "送錯訂單", "提前送達"};
    public final String[] deliveryGoodTags = {"未附發票", "配送準時", "服務態度好", "送上門", "保存完好"};


    public DeliveryOrderFeedbackViewHolder(ViewGroup viewGroup) {
        super(HttpHelper.inflate(viewGroup, R.layout.item_view_delivery_order_feedback, viewGroup, false));
        View view = itemView;
        RelativeLayout rootView = view.findViewById(R.id.rootView);
        titleTextView = view.findViewById(R.id.titleTextView);
        nameTextView = view.findViewById(R.id.nameTextView);
        ratingBar = view.findViewById(R.id.ratingBar);
        smallRatingBar = view.findViewById(R.id.smallRatingBar);
        feedbackTagsContainer = view.findViewById(R.id.feedbackTagsContainer);
        GridLayout reviewFeedbackTagsContainer = view.findViewById(R.id.reviewFeedbackTagsContainer);
        portraitImageView = view.findViewById(R.id.portraitImageView);
        commentEditText = view.findViewById(R.id.commentEditText);
        commentTextView = view.findViewById(R.id.commentTextView);
        Button favoriteButton = view.findViewById(R.id.favoriteButton);
    }

    /**
     * Checking a box appends its tag and unchecking removes the first equal entry, so the list
     * follows the boxes only while each box's listener fires once per state change.
     */
    public static void onTagChecked(DeliveryOrderFeedback feedback, String tag, View compoundButton, boolean b) {
        if (b) {
            feedback.feedbackTags.add(tag);
        } else {
            feedback.feedbackTags.remove(tag);
        }
    }

    /**
     * Buttons are appended to the grid without clearing it, so a caller that rebuilds must empty
     * the container first, as onRatingChanged does when the rating crosses the threshold. The
     * returned list holds the same buttons that were added to the grid.
     */
    public final ArrayList<CheckableTagButton> createTagCheckBoxes(DeliveryOrderFeedback feedback) {
        this.feedbackTagsContainer.setColumnCount(2);
        ArrayList<CheckableTagButton> result = new ArrayList<>();

        FeedbackPrototype.Type feedbackType = feedback.type;
        float rating = (float) feedback.star;

        String[] labels = null;
        // tag sets are chosen by the feedback type's ordinal
        switch (feedbackType.ordinal()) {
            case 0:
                labels = rating <= 2.0 ? deliveryBadTags : deliveryGoodTags;
                break;
            case 1:
                labels = rating <= 2.0 ? productBadTags : productGoodTags;
                break;
            default:
                break;

        }

        ArrayList<CheckableTagButton> list = new ArrayList<>();

        for (String label : labels) {
            CheckableTagButton tagButton = new CheckableTagButton(context);
            tagButton.setText(label);
            // The lambda captures this button's label, so each box edits only its own tag in the
            // feedback.
            tagButton.setOnCheckedChangeListener((compoundButton, checked) -> onTagChecked(feedback, label, compoundButton, checked));
            feedbackTagsContainer.addView(tagButton);
            list.add(tagButton);
        }

        result.addAll(list);
        return result;
    }

    /**
     * User input is snapped to a whole star with ceil(value - 0.2), so only a little over a whole
     * star rounds up. For example, 3.2 gives ceil(3.0) = 3, 3.3 gives ceil(3.1) = 4, and 0.1 gives
     * ceil(-0.1) = -0.0, which compares equal to 0.0 and becomes 1. Programmatic changes skip all
     * rating logic and only update the comment field's visibility.
     */
    public void onRatingChanged(
            DeliveryOrderFeedback feedback,
            RatingBar ratingBar,
            float value,
            boolean fromUser
    ) {
        if (fromUser) {
            float star = (float) Math.ceil(value - 0.2);
            if (star == 0.0) star = 1;

            // The bar is set back to the snapped value so the shown stars match the stored rating.
            ratingBar.setRating(star);
            // A star of zero means no rating yet, so tags are built for the first time; the grid
            // is expected to be empty at this point.
            if (feedback.star == 0) {
                feedback.star = star;
                createTagCheckBoxes(feedback);
            } else {
                boolean isLowStar = star <= 2.0;
                boolean isPreviousLowStar = (float) feedback.star <= 2.0;
                // Staying on the same side of the two-star line keeps the selected tags and boxes.
                // Crossing it, for example from 2 to 4, clears the chosen tags and the grid and
                // builds the other tag set.
                if (isLowStar && isPreviousLowStar || ((!isLowStar && (!isPreviousLowStar)))) {
                    feedback.star = star;
                } else {
                    feedback.star = star;
                    feedback.feedbackTags = new ArrayList();
                    this.feedbackTagsContainer.removeAllViews();
                    createTagCheckBoxes(feedback);
                }
            }
        }

        // Runs for both user and programmatic changes, so the comment box's visibility always
        // follows the feedback's editable flag.
        boolean editable = feedback.editable;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        commentEditText.setVisibility(editable ? View.VISIBLE : View.GONE);
    }


}
