/*
 * Shared helpers for store rows: sizing an image container to a 16:9 box, appending a
 * recommendation count to styled text, and loading a store's first image with Picasso. The holder
 * keeps no views of its own, so callers pass the views to each helper.
 */
package app.delivery.store;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import app.callback.ThemeUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import app.update.AppInfo;

public class StoreViewHolder extends RecyclerView.ViewHolder {

    public StoreViewHolder(View view) {
        super(view);
    }

    public static void setAspectRatioHeight(View container, int paddingScreenValue, int paddingValue) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

        // Width is the screen width minus both paddings converted from dp. For example, a 1080px
        // screen with 16dp and 16dp padding at 3 pixels per dp gives 1080 - 96 = 984px.
        layoutParams.width = AppInfo.getInstance(container.getContext()).screenWidth - AppInfo.getInstance(container.getContext()).dpToPx(paddingScreenValue + paddingValue);
        // Integer math rounds down: 984 * 9 / 16 = 553px.
        layoutParams.height = layoutParams.width * 9 / 16;

        container.setLayoutParams(layoutParams);
        container.invalidate();
    }

    public void appendRecommendText(Context context, SpannableStringBuilder builder, DeliveryStore store) {
        int recommend = store.commentaryAnalysis.getHighStarCount();
        // With no high-star ratings an empty text is appended, so the builder gains no visible
        // text.
        SpannableString text = ThemeUtils.toSpannable((recommend > 0) ? context.getString(R.string.store_item_recommend, recommend) : "");
        ThemeUtils.setAttrColor(context, text, R.attr.colorTextMinus2);
        builder.append(text);
    }

    public void loadStoreImage(DeliveryStore store, ImageView imageView, View vChainStore) {

        // Cancels any load still pending for this view. Recycled rows reuse the same ImageView, so
        // an earlier store's image could otherwise land in it.
        Picasso.get().cancelRequest(imageView);

        // image
        if (store.images.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            if (vChainStore != null) {
                vChainStore.setVisibility(View.VISIBLE);
            }
            String imageUrl = store.images.get(0).thumbFile;
            // An empty thumbnail path is passed as null, which Picasso treats as no image and
            // shows the placeholder.
            RequestCreator imageRequest = Picasso.get().load(imageUrl.isEmpty() ? null : imageUrl);
            imageRequest.noFade();
            imageRequest.placeholder(R.drawable.default_head_drink);
            imageRequest.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception exception) {
                    // fall back to the default image when loading fails
                    RequestCreator request = Picasso.get().load(R.drawable.default_head_drink);
                    request.noFade();
                    request.into(imageView, null);
                }
            });
        } else {
            // With no images, both the image and the chain store marker are removed from the
            // layout.
            imageView.setVisibility(View.GONE);
            if (vChainStore != null) {
                vChainStore.setVisibility(View.GONE);
            }
        }
    }


}
