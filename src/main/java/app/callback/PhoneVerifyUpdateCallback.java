package app.callback;

import app.util.DebugLog;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/** Reply of Facebook to the phone-verified user property sent by AnalyticsLogger: only logged. */
public class PhoneVerifyUpdateCallback implements GraphRequest.Callback {
    public static final PhoneVerifyUpdateCallback instance = new PhoneVerifyUpdateCallback();

    @Override
    public void onCompleted(GraphResponse response) {
        DebugLog.log("PhoneVerifyUpdateCallback: " + response.getError());
    }
}
