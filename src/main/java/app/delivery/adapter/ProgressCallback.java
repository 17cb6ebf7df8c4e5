/*
 * Picasso callback for a notice row's image: it shows the image view once loading succeeds and
 * hides it when loading fails, so a failed image takes no space in the row.
 */
package app.delivery.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Callback for image loading
 */
public class ProgressCallback implements Callback {

    public final SystemNoticeAdapter.NoticeViewHolder holder;

    /**
     * Constructor
     */
    public ProgressCallback(final SystemNoticeAdapter.NoticeViewHolder holder) {
        this.holder = holder;
    }

    //On loading error
    @Override
    public void onError(Exception e) {
        holder.imageView.setVisibility(View.GONE);
    }

    //On loading success
    @Override
    public void onSuccess() {
        holder.imageView.setVisibility(View.VISIBLE);
    }
}
