package app.callback;

import app.util.DebugLog;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/** Reply of Facebook to the region user properties sent by AnalyticsLogger: only logged. */
public class RegionUpdateCallback implements GraphRequest.Callback {
    public static final RegionUpdateCallback instance = new RegionUpdateCallback();

    @Override
    public void onCompleted(GraphResponse response) {
        DebugLog.log("RegionUpdateCallback: " + response.getError());
    }
}
