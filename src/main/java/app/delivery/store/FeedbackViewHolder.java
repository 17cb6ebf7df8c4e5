/*
 * Displays one customer feedback entry in a recycler list. create inflates the row layout without
 * attaching it to the parent, because RecyclerView attaches rows itself. bind copies a
 * FeedbackPrototype into the avatar, name, text, star rating and date views, and hides the divider
 * on the last row.
 */
package app.delivery.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;
import com.norladex.comCommunity.model.file.FileObject;

import app.callback.ThemeUtils;
import app.update.DateUtils;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarImageView;
    public TextView  nameTextView;
    public TextView  dateTextView;
    public TextView  contentTextView;
    public RatingBar ratingBar;
    public View      bottomLineView;

    public FeedbackViewHolder(View view) {
        super(view);

        avatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        bottomLineView = view.findViewById(R.id.bottomLineView);

        // Caps the bar at 5, the scale of the star values bound later.
        ratingBar.setMax(5);

    }

    public static FeedbackViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_feedback, parent, false);
        return new FeedbackViewHolder(view);
    }

    public void bind(FeedbackPrototype feedback, boolean isLastOne) {

        FileObject imageFile = feedback.respondent.portraitImage;
        // A respondent without a portrait image yields an empty path; the default user drawable is
        // also passed to loadImage.
        String avatarStr = (imageFile == null) ? "" : imageFile.thumbFile;

        ThemeUtils.loadImage(itemView.getContext(), avatarStr, avatarImageView, R.drawable.img_menu_default_user, 120, 7, -1);

        nameTextView.setText(feedback.respondent.fullname);
        contentTextView.setText(feedback.content);
        // star is cast because setRating takes a float.
        ratingBar.setRating((float) feedback.star);
        dateTextView.setText(DateUtils.dateFormat.format(feedback.lastPostTime));
        // INVISIBLE rather than GONE keeps the line's space, so the last row has the same height
        // as the others.
        bottomLineView.setVisibility(isLastOne ? View.INVISIBLE : View.VISIBLE);
    }
}
