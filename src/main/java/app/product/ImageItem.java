package app.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.norladex.comCommunity.model.file.FileObject;

import org.json.JSONObject;

/**
 * One image shown in a pager, gallery or the photo viewer (store photos, menu pages, product
 * images, photos to upload). Passed to ImageLoaderScalablePhotoViewerActivity in STORE_IMAGES as
 * a Parcelable. An image from the server keeps its url under url, imageUrl and value; its caption
 * and link come from the file's own JSON when it has them.
 */
public class ImageItem implements Parcelable {
    public String id = "";
    public String url = "";
    public String imageUrl = "";
    public String value = "";
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String link = "";
    public String type = "";
    public String path = "";
    public String watermarkText = "";

    public ImageItem() {
    }

    public ImageItem(FileObject file) {
        id = file.objectId;
        url = imageUrl = value = file.originFile;
        type = file.type;
        path = file.fileLocalPath;
        try {
            JSONObject json = new JSONObject(file.jsonObjectString);
            title = json.optString("title");
            description = json.optString("description");
            link = json.optString("link");
            watermarkText = json.optString("floatingWatermark");
        } catch (Exception e) {
        }
    }

    protected ImageItem(Parcel in) {
        String[] fields = in.createStringArray();
        id = fields[0];
        url = fields[1];
        imageUrl = fields[2];
        value = fields[3];
        title = fields[4];
        subtitle = fields[5];
        description = fields[6];
        link = fields[7];
        type = fields[8];
        path = fields[9];
        watermarkText = fields[10];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {id, url, imageUrl, value, title, subtitle, description, link, type, path, watermarkText});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
