/*
 * Fills a RecyclerView form for rating an order. Feedback rows come first, then one row per
 * ordered product, then a single favorite-store row. A feedback row is either editable (full
 * rating bar, comment box, selectable tags) or read-only (indicator stars, plain comment text,
 * fixed tags), chosen by feedback.editable. User actions go out through three optional listener
 * interfaces. commentMode and isFavorite are public fields that are read each time a row is bound.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ThemeUtils;
import app.delivery.store.CheckableTagButton;
import app.delivery.store.DeliveryOrderFeedbackViewHolder;
import app.delivery.store.FeedbackTextWatcher;
import app.delivery.store.OrderProductFeedbackViewHolder;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.feedback.DeliveryOrderFeedback;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StoreFeedbackAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<DeliveryOrderFeedback> feedbacks;
    public List<DeliveryOrderProduct> products = new ArrayList<DeliveryOrderProduct>();
    public boolean commentMode;
    public OnCommentListener commentListener;
    public OnProductLikeListener productLikeListener;
    public OnFavoriteClickListener favoriteListener;
    public boolean isFavorite = false;
    /**
     * Maps each recycled feedback holder to the watcher attached on its last bind, so that watcher
     * can be detached before a new one is added. Weak keys let holders the RecyclerView discards
     * be garbage-collected.
     */
    private final Map<DeliveryOrderFeedbackViewHolder, FeedbackTextWatcher> commentWatchers = new WeakHashMap<DeliveryOrderFeedbackViewHolder, FeedbackTextWatcher>();

    public interface OnCommentListener {
        void onCommentClicked(boolean bool);
    }

    public interface OnProductLikeListener {
        void onProductLikeChanged(DeliveryOrderProduct p, boolean like);
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClicked();
    }

    public StoreFeedbackAdapter(Context context, ArrayList<DeliveryOrderFeedback> items, List<DeliveryOrderProduct> products) {
        this.context = context;
        this.feedbacks = items;
        this.products = products;
    }

    @Override
    public int getItemViewType(int position) {
        // rows 0 and 1 are feedback rows, the last row is the favorite store row
        if (position == 0 || position == 1) {
            return 0;
        }
        if (position == feedbacks.size() + products.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The extra row is the favorite-store row at index feedbacks.size() + products.size().
        return feedbacks.size() + products.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;

        // The two feedback holder types build their own views from the parent; only the favorite
        // row is inflated here.
        if (viewType == 0) {
            return new DeliveryOrderFeedbackViewHolder(viewGroup);
        } else if (1 == viewType) {
            return new OrderProductFeedbackViewHolder(viewGroup);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_view_fav_store_feedback, viewGroup, false);
            return new FavoriteViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 0) {
            // The position doubles as the feedback index because feedback rows come first.
            DeliveryOrderFeedback feedback = feedbacks.get(position);
            final DeliveryOrderFeedbackViewHolder holder = (DeliveryOrderFeedbackViewHolder) viewHolder;
            holder.context = context;
            // set variables
            int ordinal = feedback.type.ordinal();
            holder.titleTextView.setText(ordinal == 0 ? holder.context.getString(R.string.feedback_courier_title)
                    : ordinal == 1 ? holder.context.getString(R.string.feedback_store_title) : "");
            holder.nameTextView.setText(feedback.name);

            ThemeUtils.loadImage(holder.context, feedback.portraitImageURL, holder.portraitImageView,
                    feedback.type.equals(FeedbackPrototype.Type.Courier) ? R.drawable.img_biker_porfile : R.drawable.img_cooker_porfile,
                    60, 0, -1);

            // setup views
            FeedbackTextWatcher oldWatcher = commentWatchers.get(holder);
            // Holders are recycled, so without this removal the watcher from an earlier bind would
            // keep firing and write edits into a different feedback object.
            if (oldWatcher != null) {
                holder.commentEditText.removeTextChangedListener(oldWatcher);
            }
            FeedbackTextWatcher watcher = new FeedbackTextWatcher(holder, feedback);
            commentWatchers.put(holder, watcher);
            holder.commentEditText.addTextChangedListener(watcher);
            // A setter listener replaces the previous one, so unlike the text watcher it needs no
            // explicit removal.
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    holder.onRatingChanged(feedback, ratingBar, rating, fromUser);
                }
            });

            // Cleared on every bind so a recycled holder never shows tags from its previous
            // feedback.
            holder.feedbackTagsContainer.removeAllViews();

            // In editable mode, tag checkboxes are created only once a rating exists. Tags whose
            // text appears in feedback.feedbackTags are pre-checked without triggering change
            // notifications.
            if (feedback.editable) {
                float rating = (float) feedback.star;
                holder.ratingBar.setRating(rating);
                holder.ratingBar.setNumStars(5);
                if (rating > 0) {
                    ArrayList<String> feedbackTags = feedback.feedbackTags;
                    ArrayList<CheckableTagButton> tags = holder.createTagCheckBoxes(feedback);
                    for (CheckableTagButton tag: tags) {
                        if (feedbackTags.contains(tag.getText().toString())) {
                            tag.setCheckedWithoutNotifyChange(true);
                        }
                    }
                }
            } else {
                // In read-only mode the title is replaced with a different string resource chosen
                // by Store versus other types.
                holder.titleTextView.setText(holder.context.getString(feedback.type.equals(FeedbackPrototype.Type.Store) ? R.string.feedback_store : R.string.feedback_courier));
                holder.commentEditText.setVisibility(View.GONE);

                // content must be non-null here; an empty string hides the comment text view.
                if (feedback.content.length() > 0) {
                    holder.commentTextView.setVisibility(View.VISIBLE);
                    holder.commentTextView.setText(feedback.content);
                } else {
                    holder.commentTextView.setVisibility(View.GONE);
                }

                // The star value is truncated, and the star count is set to it, so only filled
                // stars show. A star of 3.7 gives three filled stars and no empty ones.
                int rating = (int) feedback.star;
                holder.ratingBar.setVisibility(View.GONE);
                holder.smallRatingBar.setVisibility(View.VISIBLE);
                holder.smallRatingBar.setNumStars(rating);
                holder.smallRatingBar.setRating(rating);
                holder.smallRatingBar.setIsIndicator(true);


                ArrayList<String> feedbackTags = feedback.feedbackTags;
                // Tags are laid out in a three-column grid.
                holder.feedbackTagsContainer.setColumnCount(3);
                ArrayList<CheckableTagButton> tags = new ArrayList<CheckableTagButton>();

                for (String tag : feedbackTags) {
                    CheckableTagButton tagView = new CheckableTagButton(holder.context, false);
                    tagView.setText(tag);
                    holder.feedbackTagsContainer.addView(tagView);
                    tags.add(tagView);
                }
                // pad the last row with invisible buttons
                for (int j = 0; j < 3 - feedbackTags.size(); j++) {
                    // With no tags at all this break stops the loop, so no row of three invisible
                    // spacers is added.
                    if (feedbackTags.size() == 0) break;
                    CheckableTagButton tagView = new CheckableTagButton(holder.context, false);
                    tagView.setVisibility(View.INVISIBLE);
                    holder.feedbackTagsContainer.addView(tagView);
                }
            }

        } else if (1 == getItemViewType(position)) {
            // Products follow the feedback rows; with 2 feedbacks, position 2 maps to product 0.
            final int productIndex = position - feedbacks.size();
            OrderProductFeedbackViewHolder holder = (OrderProductFeedbackViewHolder) viewHolder;
            final DeliveryOrderProduct product = products.get(productIndex);
            Context context = this.context;
            boolean commentMode = this.commentMode;

            // The section title is shown only above the first product.
            holder.titleTextView.setVisibility(productIndex == 0 ? View.VISIBLE : View.GONE);
            holder.titleTextView.setText(context.getString(R.string.commentary_product_title));
            holder.productNameTextView.setText(product.name);
            holder.descTextView.setText("NT$ " + product.sellingPrice);

            // In comment mode the choice is shown read-only. The checked-change listener is
            // removed before setChecked so that restoring the saved state does not fire
            // onProductLikeChanged. Only the chosen button stays visible, and the group is hidden
            // when no choice was recorded. The listener is attached again further down on every
            // bind.
            if (commentMode) {
                holder.titleTextView.setText(context.getString(R.string.commentary_product));
                holder.likeRadioButton.setEnabled(false);
                holder.unlikeRadioButton.setEnabled(false);
                holder.commentaryRadioGroup.setOnCheckedChangeListener(null);
                holder.commentaryRadioGroup.setVisibility(View.VISIBLE);
                holder.likeRadioButton.setVisibility(View.VISIBLE);
                holder.unlikeRadioButton.setVisibility(View.VISIBLE);
                if (product.hasIsLike) {
                    if (product.isLike) {
                        holder.likeRadioButton.setChecked(true);
                        holder.likeRadioButton.setBackgroundResource(R.drawable.ic_form_like_info);
                        holder.unlikeRadioButton.setVisibility(View.GONE);
                    } else {
                        holder.unlikeRadioButton.setChecked(true);
                        holder.unlikeRadioButton.setBackgroundResource(R.drawable.ic_form_unlike_info);
                        holder.likeRadioButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.commentaryRadioGroup.setVisibility(View.GONE);
                }

            }

            // Both buttons report onCommentClicked(true), whichever one was tapped.
            holder.likeRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClicked(true);
                    }
                }
            });

            holder.unlikeRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClicked(true);
                    }
                }
            });


            holder.commentaryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    boolean check = false;
                    // Any checked id other than the like button, such as the unlike button, counts
                    // as a dislike.
                    if (checkedId == R.id.likeRadioButton) {
                        check = true;
                    }
                    if (productLikeListener != null) {
                        productLikeListener.onProductLikeChanged(product, check);
                    }
                }
            });
        } else {
            FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;
            holder.titleView.setText(context.getString(R.string.store_favorite));
            // The store name comes from the second feedback entry, so at least two feedbacks must
            // exist when this row is bound.
            holder.storeNameView.setText(feedbacks.get(1).name);
            holder.favoriteView.setBackgroundResource(isFavorite ? R.drawable.btn_form_collection_selected : R.drawable.btn_form_collection_normal);
            // A tap only notifies the listener. isFavorite is not flipped here, so the icon
            // changes only when the field is updated and the row is bound again.
            holder.favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (favoriteListener != null) {
                        favoriteListener.onFavoriteClicked();
                    }
                }
            });
        }

    }

    /**
     * Holds the title, store name and favorite icon views of the favorite-store row, which are
     * looked up once by id when the holder is created.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView storeNameView;
        public ImageView favoriteView;

        public FavoriteViewHolder(View view) {
            super(view);
            RelativeLayout rootView = view.findViewById(R.id.rootView);
            titleView = view.findViewById(R.id.titleTextView);
            storeNameView = view.findViewById(R.id.storeNameTextView);
            favoriteView = view.findViewById(R.id.favoriteImageView);
        }
    }

}
