/*
 * Shows a photo picker over the device's MediaStore images. A background thread groups images into
 * albums by bucket and loads the first album's paths, then sends message 1 to a handler, which
 * refreshes both adapters on the handler's looper, sets the title and hides the loading view.
 * Tapping the title toggles the album list, and picking an album reloads the grid with that
 * album's photos. Grid position 0 is a camera tile that stores a temp file path in
 * BaseFragment.cachedValue until onActivityResult adds it to the selection. The other tiles toggle
 * entries in selectedPhotos up to maxSelectCount, and confirming hands the list to the callback,
 * cast to PictureSelectionHandler.
 */
package com.norladex.comCommunity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.ui.PictureSelectionHandler;
import payment.util.AppContextHolder;
import com.squareup.picasso.RequestCreator;
import app.callback.ThemeUtils;
import app.util.DebugLog;

public class SelectPictureFragment extends BaseFragment {

    public TextView pageTitleView;
    public GridView photoGrid;
    public ListView albumList;
    public Button confirmButton;
    public ImageButton backButton;
    /**
     * Ordered selection: each path's index plus one is the number drawn on its tile. It comes from
     * the arguments, or is a new empty list when they give none.
     */
    public ArrayList<String> selectedPhotos;
    public ArrayList<AlbumInfo> albums = new ArrayList<>();
    /**
     * Photo paths of the album being shown, newest first. Grid position p shows entry p - 1
     * because position 0 is the camera tile.
     */
    public ArrayList<String> albumPhotoPaths = new ArrayList<>();
    /**
     * When true, the back key and the back button finish the host activity directly instead of
     * going through the callback's activity.
     */
    public boolean editMode = false;
    /**
     * Each use casts this to PictureSelectionHandler, so whatever is assigned here must be that
     * type.
     */
    public PickerCallback callback;
    /**
     * Replaced by the EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT argument whenever arguments are present.
     */
    public int maxSelectCount = 1;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the fragment, and loadAlbums' message is handled there rather than on the
     * loader thread.
     */
    public final PhotoHandler handler = new PhotoHandler(this);

    public static class PhotoHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed fragment alive; a
         * cleared reference makes the message a no-op.
         */
        public final WeakReference<SelectPictureFragment> fragmentRef;

        public PhotoHandler(SelectPictureFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectPictureFragment fragment = fragmentRef.get();
            // Code 1 is the only one handled and is sent once loadAlbums has filled albums and
            // albumPhotoPaths.
            switch (msg.what) {
                case 1:
                    if (fragment != null) {
                        fragment.photoAdapter.notifyDataSetChanged();
                        fragment.albumAdapter.notifyDataSetChanged();
                        // Titles the page with the first album, which matches the paths loadAlbums
                        // loaded for albums.get(0).
                        if (!fragment.albums.isEmpty()) {
                            fragment.pageTitleView.setText(fragment.albums.get(0).name);
                        }
                        fragment.getLoadingHelper().hideLoading();
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_select_picture;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the camera tile passes to startActivityForResult.
        if (100 == requestCode) {
            DebugLog.log(resultCode + " = resultCode");
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                // The captured photo's path was parked in cachedValue before the camera started.
                // It is added only on RESULT_OK and then cleared so a later result cannot add it
                // again.
                if (BaseFragment.cachedValue != null) selectedPhotos.add(BaseFragment.cachedValue);
                BaseFragment.cachedValue = null;
                ((PictureSelectionHandler) this.callback).onPicturesSelected(selectedPhotos);
            }
        }
    }

    public interface PickerCallback {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            selectedPhotos = getArguments().getStringArrayList("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS");
            editMode = getArguments().getBoolean("EXTRA_FRAGMENT_ARG_EDIT_PHOTO_MODE");
            maxSelectCount = getArguments().getInt("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT");
        }
        // getStringArrayList gives null when the key is absent, and later code calls
        // selectedPhotos methods without null checks.
        if (selectedPhotos == null) selectedPhotos = new ArrayList<>();
        // The loading view stays up until the handler receives the loader thread's message.
        getLoadingHelper().showLoading();
        new Thread(this::loadAlbums).start();
        ViewGroup layout = contentView;
        pageTitleView = layout.findViewById(R.id.page_title);
        photoGrid = layout.findViewById(R.id.gridview);
        albumList = layout.findViewById(R.id.listview);
        confirmButton = layout.findViewById(R.id.confirm);
        backButton = layout.findViewById(R.id.top_back_btn);
        // The root view must hold focus for its key listener to see the back key. The listener
        // consumes it only in edit mode and otherwise lets normal back handling run.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
                Activity activity = getActivity();
                if (activity != null) activity.finish();
                return true;
            }
            return false;
        });
        pageTitleView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        albumList.setOnItemClickListener(albumItemClickListener);
        albumList.setAdapter(albumAdapter);
        photoGrid.setAdapter(photoAdapter);
        return contentView;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.top_back_btn) {
                if (editMode) {
                    Activity activity = getActivity();
                    if (activity != null) activity.finish();
                } else if (SelectPictureFragment.this.callback != null) {
                    PictureSelectionHandler selectionHandler = (PictureSelectionHandler) SelectPictureFragment.this.callback;
                    selectionHandler.activity.finish();
                }
            } else if (v.getId() == R.id.page_title) {
                // The album list flips between INVISIBLE and VISIBLE, and the confirm button is
                // hidden while the list covers the grid.
                if (albumList.getVisibility() == View.INVISIBLE) {
                    albumList.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    albumList.setVisibility(View.INVISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.listview) {
                albumList.setVisibility(View.INVISIBLE);
            } else if (v.getId() == R.id.confirm) {
                // An empty selection only shows a hint and does not call the callback.
                if (selectedPhotos.size() == 0) {
                    showToast(getString(R.string.hint_no_picture));
                } else {
                    ((PictureSelectionHandler) SelectPictureFragment.this.callback).onPicturesSelected(selectedPhotos);
                }
            }
        }
    };

    public AdapterView.OnItemClickListener albumItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This MediaStore query runs on the UI thread, unlike the initial load.
            if (albums.size() > 0)
                albumPhotoPaths = loadAlbumPhotos(view.getContext(), albums.get(position).name);
            DebugLog.log("notifyDataSetChanged");
            photoAdapter.notifyDataSetChanged();
            pageTitleView.setText(albums.get(position).name);
            albumList.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    };

    public BaseAdapter albumAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            public ImageView thumbView;
            public TextView nameView;
            public TextView countView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_album, null);
                holder = new ViewHolder();
                RelativeLayout albumRow = (RelativeLayout) convertView;
                holder.thumbView = convertView.findViewById(R.id.album_thumb);
                holder.nameView = convertView.findViewById(R.id.album_name);
                holder.countView = convertView.findViewById(R.id.image_count);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            RequestCreator request = Picasso.get().load("file:///" + albums.get(position).coverPath);
            request.resizeDimen(R.dimen.thumb_image_size, R.dimen.thumb_image_size);
            request.centerCrop();
            request.into(holder.thumbView, null);
            holder.nameView.setText(albums.get(position).name);
            holder.countView.setText(String.valueOf(albums.get(position).photoCount));
            return convertView;
        }
    };

    public BaseAdapter photoAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // One extra cell for the camera tile; for example, 3 photos give 4 cells.
            return albumPhotoPaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Same camera-tile offset as getView: grid position p holds photo p - 1.
            return albumPhotoPaths.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_picture, null);
            }
            ImageView photo = convertView.findViewById(R.id.photo);
            TextView index = convertView.findViewById(R.id.selected_index);
            // The listener is rebound on every bind with the current position, so a recycled cell
            // acts on the item it now shows.
            convertView.setOnClickListener(v -> onPhotoClicked(position, v));

            if (position == 0) {
                // The camera tile hides the photo and the index badge and is never checked.
                photoGrid.setItemChecked(position, false);
                photo.setVisibility(View.GONE);
                index.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
                if (selectedPhotos.contains(albumPhotoPaths.get(position - 1))) {
                    index.setVisibility(View.VISIBLE);
                    // The badge shows selection order; for a path that is second in selectedPhotos
                    // it reads "2".
                    index.setText("" + (selectedPhotos.indexOf(albumPhotoPaths.get(position - 1)) + 1));
                    photoGrid.setItemChecked(position, true);
                } else {
                    index.setVisibility(View.GONE);
                    photoGrid.setItemChecked(position, false);
                }
                // Resets the image before Picasso's asynchronous load so a recycled cell does not
                // show its previous photo in the meantime.
                photo.setImageResource(R.drawable.bg_top_background);
                RequestCreator request = Picasso.get().load("file:///" + albumPhotoPaths.get(position - 1));
                request.resizeDimen(R.dimen.thumb_image_size, R.dimen.thumb_image_size);
                request.centerCrop();
                request.into(photo, null);
            }
            return convertView;
        }

        private void onPhotoClicked(int position, View view) {
            // position 0 is the camera tile, the others are the album's photos
            if (position == 0) {
                // The camera counts toward the limit: with maxSelectCount 3 and 3 selected, only
                // the toast appears.
                if (selectedPhotos.size() >= maxSelectCount) {
                    showToast(String.format(SelectPictureFragment.this.getResources().getString(R.string.already_has_n_pics), maxSelectCount));
                } else {
                    File imageFile = null;
                    try {
                        Context applicationContext = AppContextHolder.appContext;
                        if (applicationContext != null) {
                            // Temp images go in a camera_temp folder under the app's files
                            // directory, created on first use.
                            File file = ThemeUtils.resolveFile(applicationContext.getFilesDir(), "camera_temp");
                            if (!file.exists()) file.mkdirs();
                            SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TAIWAN);
                            String timeStamp = localDateFormat.format(new Date());
                            // createTempFile adds a unique part between the timestamped prefix and
                            // ".jpg", so two shots in the same second do not collide.
                            imageFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", file);
                        } else ThemeUtils.throwUninitializedPropertyAccessException("applicationContext");

                    } catch (IOException e) {
                        // without a temp file the camera is not started
                    }
                    // The camera starts only when the temp file exists and the fragment is still
                    // attached to a context.
                    if (imageFile != null && getContext() != null) {
                        // Kept in the static field because it must survive until onActivityResult,
                        // which reads and clears it.
                        BaseFragment.cachedValue = imageFile.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Context applicationContext = AppContextHolder.appContext;
                        if (applicationContext == null) ThemeUtils.throwUninitializedPropertyAccessException("applicationContext");
                        // FileProvider only issues a URI when a provider with the packageName +
                        // ".fileProvider" authority is declared and covers this file's directory.
                        Uri uriForFile = FileProvider.getUriForFile(applicationContext,
                                applicationContext.getPackageName() + ".fileProvider", imageFile);
                        // EXTRA_OUTPUT makes the camera write the full image to the temp file
                        // instead of returning a thumbnail.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                        startActivityForResult(intent, 100);
                    }
                }
            } else {
                String photoPath = albumPhotoPaths.get(position - 1);
                // At the limit only deselection is allowed: with max 2 and [a, b] selected,
                // tapping c shows the toast, while tapping a removes it.
                if (selectedPhotos.size() >= maxSelectCount) {
                    if (!selectedPhotos.contains(photoPath)) {
                        showToast(String.format(SelectPictureFragment.this.getResources().getString(R.string.already_has_n_pics), maxSelectCount));
                        return;
                    }
                }
                if (selectedPhotos.contains(photoPath)) {
                    selectedPhotos.remove(photoPath);
                } else {
                    selectedPhotos.add(photoPath);
                }
                DebugLog.log("notifyDataSetChanged");
                // A full refresh redraws every badge, since removing one path shifts the order
                // numbers of the paths after it.
                photoAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Only the name, cover path and photo count are stored; the id and date arguments are not
     * kept.
     */
    public class AlbumInfo {
        public String name;
        public String coverPath;
        public int photoCount;

        public AlbumInfo(long albumId, String name, String coverPath, String date, int photoCount) {
            this.name = name;
            this.coverPath = coverPath;
            this.photoCount = photoCount;
        }
    }

    /**
     * Returns the _data path of every image whose bucket_display_name equals query, newest first.
     */
    public final ArrayList<String> loadAlbumPhotos(Context context, String query) {
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        ArrayList<String> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, null, "bucket_display_name = ?", new String[]{query}, "date_added DESC")) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String picPath = cursor.getString(cursor.getColumnIndex("_data"));
                    result.add(picPath);
                } while (cursor.moveToNext());
                // The cursor is also closed when the try block exits, and an exception is only
                // logged, giving an empty list.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs on a background thread. One pass over all images, newest first, builds one album per
     * bucket_id, then loads the first album's photos and signals the handler. When the fragment
     * has no context, albums keeps its earlier value and the message is still sent, so the loading
     * view is still hidden.
     */
    public void loadAlbums() {
        Uri queryUri;
        if (getContext() != null) {
            Context context = getContext();
            ArrayList<AlbumInfo> arrayList;
            arrayList = new ArrayList<>();
            // Used only to record which bucket ids already have an album; the stored names are
            // never read.
            HashMap<Long, String> hashSet = new HashMap<>();

            String[] projection = {"_id", "bucket_id", "bucket_display_name", "date_added", "_data"};
            queryUri = MediaStore.Images.Media.getContentUri("external");
            Cursor cursor = context.getContentResolver().query(
                    queryUri,
                    projection,
                    null,
                    null,
                    "date_added desc");
            // A null cursor or no images leaves arrayList empty, so albums becomes empty and no
            // photos are loaded.
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int bucketIdColumn = cursor.getColumnIndexOrThrow("bucket_id");
                int bucketNameColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
                int dateAddedColumn = cursor.getColumnIndexOrThrow("date_added");
                int dataColumn = cursor.getColumnIndex("_data");

                do {
                    Long bucketId = cursor.getLong(bucketIdColumn);
                    // one entry per bucket, the newest photo serves as cover
                    if (!hashSet.containsKey(bucketId)) {
                        long albumId = cursor.getLong(idColumn);
                        String dateAdded = cursor.getString(dateAddedColumn);
                        String bucketName = cursor.getString(bucketNameColumn);
                        int photoCount;
                        String coverPath = cursor.getString(dataColumn);
                        String bucketIdText = cursor.getString(bucketIdColumn);
                        // A second query per new bucket gets its photo count. A null or empty
                        // cursor counts as 0, and the finally block closes the cursor even if
                        // reading fails.
                        Cursor photosCursor = context.getContentResolver().query(queryUri, null, "bucket_id= ?", new String[]{bucketIdText}, null);
                        if (photosCursor != null) {
                            try {
                                if (photosCursor.moveToFirst()) {
                                    photoCount = photosCursor.getCount();
                                } else photoCount = 0;
                            } finally {
                                photosCursor.close();
                            }
                        } else photoCount = 0;
                        arrayList.add(new AlbumInfo(albumId, bucketName, coverPath, dateAdded, photoCount));
                        hashSet.put(bucketId, bucketName);
                    }
                } while (cursor.moveToNext());
                hashSet.clear();
            }
            if (cursor != null) cursor.close();
            // The list is replaced off the UI thread, and the adapters learn of it only when the
            // handler calls notifyDataSetChanged.
            albums = arrayList;
        }
        if (!albums.isEmpty()) {
            albumPhotoPaths = loadAlbumPhotos(getContext(), albums.get(0).name);
        }
        handler.sendEmptyMessage(1);
    }
}
