package app.callback;

import app.util.DebugLog;

import com.facebook.FacebookException;

/**
 * Shared singleton that only logs the reported Facebook SDK error.
 */
public final class ErrorLogger {
    public static final ErrorLogger instance = new ErrorLogger();

    private ErrorLogger() {}

    public final void a(FacebookException e) {
        DebugLog.log(e.toString());
    }

}
