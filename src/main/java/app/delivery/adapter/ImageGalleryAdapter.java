/*
 * Supplies image views to an AdapterView for a list of image items, reporting a count fixed by the
 * caller rather than the list's length. Positions beyond the list show one of three placeholder
 * drawables, and the display options cycle with the position. Each row's view is reused through an
 * ImageHolder tag, and a tap opens the full-screen photo viewer at that position.
 */
package app.delivery.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;
import com.norladex.comCommunity.R;

import java.util.ArrayList;

import app.analytics.ImageConfig;
import app.product.ImageItem;
import app.ui.StorePhotoDetailCallback;
import app.util.DebugLog;

public class ImageGalleryAdapter extends BaseAdapter {

    public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    public OnImageClickListener imageClickListener;
    /**
     * Returned by getCount as given to the constructor. It may exceed images.size(), and getItem
     * fails for such positions because ArrayList.get throws past the end.
     */
    public int count = 0;
    /**
     * Both arrays are indexed by position modulo their length, so with three entries position 4
     * uses the second options and, past the list, the second placeholder.
     */
    public DisplayImageOptions[] displayOptions = new DisplayImageOptions[] { ImageConfig.loaderOne, ImageConfig.loaderTwo, ImageConfig.loaderThree};
    public int[] placeholderIds = new int[] { R.drawable.bg_place_loader_one, R.drawable.bg_place_loader_two, R.drawable.bg_place_loader_three };
    /**
     * 图片列表中每一项的布局，其中必须包含ID为R.id.imageView的<code>ImageView</code>
     * */
    public int itemLayoutId = R.layout.item_place_image_view;

    /**
     * Copies the given items into images; size becomes the reported count.
     */
    public ImageGalleryAdapter(ArrayList<ImageItem> stores, int size) {
        super();
        images.clear();
        images.addAll(stores);

        count = size;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        ImageHolder holder;
        // A recycled view is used only if its tag is an ImageHolder; otherwise the item layout is
        // inflated anew.
        if (view == null || !(view.getTag() instanceof ImageHolder)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(itemLayoutId, parent, false);
            holder = new ImageHolder(view);
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }

        try {
            if (position >= images.size()) {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + this.placeholderIds[position % this.placeholderIds.length],
                        holder.imageView,
                        this.displayOptions[position % this.displayOptions.length]);
            } else {
                ImageLoader.getInstance().displayImage(
                        images.get(position).url,
                        holder.imageView,
                        this.displayOptions[position % this.displayOptions.length]);
            }
        } catch (Throwable t) {
            // Load errors are logged, and the row is returned with whatever its image view already
            // shows.
            t.printStackTrace();
            DebugLog.log("storeImage error");
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // The listener must be a StorePhotoDetailCallback; the viewer opens on the
                    // activity's imageItems list at this position, not on this adapter's images.
                    StorePhotoDetailCallback callback = (StorePhotoDetailCallback) imageClickListener;
                    Intent intent = new Intent(callback.activity, ImageLoaderScalablePhotoViewerActivity.class);
                    intent.putParcelableArrayListExtra("STORE_IMAGES", callback.activity.imageItems);
                    intent.putExtra("INIT_POSITION", position);
                    callback.activity.startActivity(intent);
                }
            }
        });
        return view;
    }

    public interface OnImageClickListener {
    }

    public static class ImageHolder {
        public ImageView imageView;

        public ImageHolder(View view) {
            imageView = (ImageView)view.findViewById(R.id.imageView);
        }
    }
}
