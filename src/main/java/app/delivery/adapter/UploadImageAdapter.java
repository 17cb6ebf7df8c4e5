/*
 * Shows images picked for upload, each with a Picasso-loaded preview, a description field and a
 * remove button. The adapter keeps its own list, while edits and removals go to the activity's
 * storeImages, reached through the listener, which must be an ImageDescriptionListener. Both lists
 * hold the same ImageItem objects, so a description written through storeImages is also seen in
 * the adapter's list; removal instead refills the adapter's list from storeImages and rebinds
 * every row.
 */
package app.delivery.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;

import app.product.ImageItem;
import app.helper.HttpHelper;
import app.store.upload.ImageDescriptionListener;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class UploadImageAdapter extends RecyclerView.Adapter {

    public ArrayList<ImageItem> images = new ArrayList<>();
    public UploadImageListener listener;

    public interface UploadImageListener {
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen until the list is
     * refilled.
     */
    public UploadImageAdapter(ArrayList<ImageItem> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    @Override
    public int getItemCount() {
        return images.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an image is removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = HttpHelper.inflate(parent, R.layout.item_view_upload_image_description, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ImageViewHolder vh = (ImageViewHolder) holder;

        ImageItem imageInfo = images.get(position);

        // Cancels any load still aimed at this reused ImageView so a late result cannot land in
        // the wrong row.
        Picasso.get().cancelRequest(vh.imageView);

        String url = imageInfo.url;
        // An empty URL is passed to Picasso as null.
        RequestCreator imgRequest =
                Picasso.get().load(url.isEmpty() ? null : url);

        imgRequest.transform(new ScaleToScreenTransformation(this, vh, imageInfo));
        imgRequest.into(vh.imageView, new ImageLoadCallback(UploadImageAdapter.this));

        // The watcher is added once per holder, and setText below fires it, writing this text back to
        // the stored image.
        if (vh.descriptionWatcher == null) {
            vh.descriptionWatcher = new DescriptionWatcher(vh);
            vh.descriptionEdit.addTextChangedListener(vh.descriptionWatcher);
        }
        // The tag is set before setText, so the watcher fired by setText writes into this row's
        // index rather than the one the holder showed before.
        vh.descriptionEdit.setTag(position);
        vh.descriptionEdit.setText(imageInfo.description);

        // The position is captured at bind time; removal ends with notifyDataSetChanged, which
        // rebinds every row with current positions.
        vh.removeButton.setOnClickListener(v -> onRemoveClick(position, v));
    }

    public void onRemoveClick(int position, View v) {
        // Removes from the activity's storeImages and refills the activity's adapter from it.
        ImageDescriptionListener listener = (ImageDescriptionListener) this.listener;

        listener.activity.storeImages.remove(position);
        UploadImageAdapter adapter = listener.activity.adapter;

        ArrayList<ImageItem> images = listener.activity.storeImages;

        adapter.images.clear();
        adapter.images.addAll(images);

        adapter.notifyDataSetChanged();
    }

    public class DescriptionWatcher implements TextWatcher {
        public ImageViewHolder holder;

        public DescriptionWatcher(ImageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writes go to storeImages at the tagged index, which must be within that list.
            if (s != null) {
                ImageDescriptionListener listener = (ImageDescriptionListener) UploadImageAdapter.this.listener;

                // the edit text's tag holds the bound position
                int position = Integer.parseInt(this.holder.descriptionEdit.getTag().toString());
                String description = s.toString();

                listener.activity.storeImages.get(position).description = description;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public Button removeButton;
        public EditText descriptionEdit;
        /**
         * Null until the first bind, which attaches exactly one watcher to the EditText.
         */
        public DescriptionWatcher descriptionWatcher;

        public ImageViewHolder(@NonNull View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            removeButton = (Button) v.findViewById(R.id.removeBtn);
            descriptionEdit = (EditText) v.findViewById(R.id.descriptionTextView);
        }
    }
}
