/*
 * Holds the image pager of a product detail row.
 */
package app.delivery.product.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import java.util.ArrayList;

import app.product.ImageItem;
import norvalio.norladex.lib.view.ViewPagerWithIndicator.ViewPagerWithIndicator;

public class ProductImageViewHolder extends RecyclerView.ViewHolder {
    public ViewPagerWithIndicator imageViewPager;

    public ProductImageViewHolder(View itemView) {
        super(itemView);
        imageViewPager = itemView.findViewById(R.id.productImageViewPager);
    }

    /**
     * Passes the images and tapped position to the listener, and drops the event when there is no
     * listener. The raw list goes to the ImageItem-typed callback without a type check.
     */
    public static void notifyImageSelected(ImageSelectListener listener, ArrayList images, int position) {
        if (listener != null) {
            listener.onImageSelected(images, position);
        }
    }

    public interface ImageSelectListener {
        void onImageSelected(ArrayList<ImageItem> images, int position);
    }
}
