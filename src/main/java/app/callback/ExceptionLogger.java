/*
 * Shared singleton whose one method writes a Facebook SDK exception's text to the debug log.
 */
package app.callback;

import app.util.DebugLog;

import com.facebook.FacebookException;

public final class ExceptionLogger {
    private ExceptionLogger() {}
    public static final ExceptionLogger instance = new ExceptionLogger();

    public final void a(FacebookException e) {
        DebugLog.log(e.toString());
    }
}
