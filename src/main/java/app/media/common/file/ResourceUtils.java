package app.media.common.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * File-path lookup for content URIs (the web page's file chooser in WebviewActivity).
 */
public class ResourceUtils {

    /** The "_data" column (the file's path) of the first row the query gives, or null. */
    public static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) return null;
        String[] projection = {"_data"};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
