package com.norladex.comCommunity.model.file;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norladex.comCommunity.model.user.LoginUser;

import java.io.File;
import java.util.ArrayList;

import app.community.api.ApiClient;
import app.util.DebugLog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the image files named in the "imageUrls" extra one after another (multipart POST to the
 * server's files endpoint, as the logged-in user). After each file it sends a local broadcast on
 * the caller's action with EXTRA_SUCCESS_COUNT; when all are done, one with EXTRA_SUCCESS_RESPONSES
 * (the server's answer for each uploaded file) and EXTRA_SUCCESS_PATHS (their paths), in the same
 * order.
 */
public class UploadFileService extends IntentService {
    public static boolean isUploading = false;
    public static String broadcastAction = "";
    public static final OkHttpClient client = new OkHttpClient();
    private static int pendingUploads = 0;

    public UploadFileService() {
        super("UploadFileService");
    }

    /** Starts the upload of the intent's "imageUrls", answering on the given broadcast action. */
    public static void startUpload(Context context, Intent intent, String action, boolean reportProgress) {
        isUploading = true;
        broadcastAction = action;
        intent.putExtra("EXTRA_BROADCAST_ACTION", action);
        intent.putExtra("EXTRA_REPORT_PROGRESS", reportProgress);
        context.startService(intent);
    }

    /** Counts every start, also those made with startService directly, until its upload is done. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (UploadFileService.class) {
            pendingUploads++;
            isUploading = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String[] paths = intent.getStringArrayExtra("imageUrls");
        String action = intent.getStringExtra("EXTRA_BROADCAST_ACTION");
        if (action == null) action = broadcastAction;
        boolean reportProgress = intent.getBooleanExtra("EXTRA_REPORT_PROGRESS", false);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        ArrayList<String> responses = new ArrayList<>();
        ArrayList<String> donePaths = new ArrayList<>();
        isUploading = true;
        if (paths != null) {
            for (String path : paths) {
                String body = upload(path);
                if (body != null) {
                    responses.add(body);
                    donePaths.add(path);
                }
                if (reportProgress) {
                    broadcasts.sendBroadcast(new Intent(action).putExtra("EXTRA_SUCCESS_COUNT", responses.size()));
                }
            }
        }
        synchronized (UploadFileService.class) {
            pendingUploads--;
            isUploading = pendingUploads > 0;
        }
        Intent done = new Intent(action);
        done.putStringArrayListExtra("EXTRA_SUCCESS_RESPONSES", responses);
        done.putStringArrayListExtra("EXTRA_SUCCESS_PATHS", donePaths);
        broadcasts.sendBroadcast(done);
    }

    /** The server's answer for one file, or null when the file is missing or the upload failed. */
    public static String upload(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) return null;
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                    .build();
            Request request = new Request.Builder()
                    .url(ApiClient.baseUrl + "files")
                    .header("Authorization", LoginUser.instance.getAuthorizationHeader())
                    .post(body)
                    .build();
            try (Response response = client.newCall(request).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            }
        } catch (Exception e) {
            DebugLog.log("upload failed: " + e.getMessage());
            return null;
        }
    }
}
