package app.callback;

import app.util.DebugLog;

import k.e.i_2.d;
import k.e.m_2;

/**
 * Shared singleton that only logs the reported error.
 */
public final class ErrorLogger implements d {
    public static final ErrorLogger instance = new ErrorLogger();

    private ErrorLogger() {}

    @Override
    public final void a(m_2 e) {
        DebugLog.log(e.toString());
    }

}
