/*
 * Feeds a grid of photos to upload, followed by one extra add-photo cell, and reports taps on a
 * photo, its delete button or the add cell to the PhotoGridListener in listener. getCount is the
 * photo count plus one. getView draws positions below photos.size() as photo cells and the last
 * position as the add cell. setPhotos copies a new list in and refreshes the grid.
 */
package app.delivery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;

import java.util.ArrayList;

import app.product.ImageItem;
import app.util.DebugLog;
import com.squareup.picasso.RequestCreator;

public class UploadPhotoAdapter extends BaseAdapter {

  public ArrayList<ImageItem> photos = new ArrayList();
  public int spanCount = 0;
  public int itemLayoutId = R.layout.item_upload_store_photo_grid_image_view;

  public UploadPhotoAdapter(ArrayList<ImageItem> photos) {
    super();

    // The given list is copied, so later changes to the caller's list are not seen until setPhotos
    // is called.
    this.photos.clear();
    this.photos.addAll(photos);
    this.spanCount = spanCount;
  }

  public void setPhotos(ArrayList<ImageItem> photos) {
    this.photos.clear();
    this.photos.addAll(photos);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // For example, three photos give four cells, with the last being the add button, and an empty
    // list still shows the add cell.
    return this.photos.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    return this.photos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = convertView;
    try{
      if (position < this.photos.size()) {
        view = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId, parent, false);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        Button deleteButton = (Button)view.findViewById(R.id.deleteButton);

        // Any earlier Picasso request on this image view is cancelled before loading, and a null
        // or empty path is passed to Picasso as null.
        Picasso.get().cancelRequest(imageView);
        String photoPath = this.photos.get(position).path;
        RequestCreator requestCreator = Picasso.get().load(photoPath == null || photoPath.isEmpty() ? null : photoPath);

        // Images are decoded at 600 by 600 and center-cropped to fill the cell.
        requestCreator.resize(600, 600);
        requestCreator.centerCrop();

        requestCreator.into(imageView, null);

        imageView.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // listener is read at tap time, so one set after the view was built still gets the
            // event, with the position this view was bound for.
            PhotoGridListener listener = UploadPhotoAdapter.this.listener;
            if (listener != null) {
              listener.onPhotoClicked(position);
            }
          }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            PhotoGridListener listener = UploadPhotoAdapter.this.listener;
            if (listener != null) {
              listener.onDeleteClicked(position);
            }
          }
        });
      } else {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_store_photo_grid_select_image_button, parent, false);
        ((RelativeLayout)view.findViewById(R.id.rootContainer)).setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            PhotoGridListener listener = UploadPhotoAdapter.this.listener;
            if (listener != null) {
              listener.onAddClicked();
            }
          }
        });

      }
    }catch (Throwable e){
      // Any failure while building a cell is logged, and the partly built view is returned, or an
      // empty View when none exists yet, so the grid keeps drawing.
      e.printStackTrace();

      DebugLog.log("storeImage error");
      if (view == null) {
        view = new View(parent.getContext());
      }
    }
    return view;
  }

  public UploadPhotoAdapter.PhotoGridListener listener;

  public interface PhotoGridListener {
    public void onPhotoClicked(int position);

    public void onDeleteClicked(int position);

    public void onAddClicked();
  }
}
