package app.callback;

import app.util.DebugLog;

import k.e.i_2.d;
import k.e.m_2;

/**
 * Shared singleton; like ErrorLogger, it only logs the error.
 */
public final class ExceptionLogger implements d {
    private ExceptionLogger() {}
    public static final ExceptionLogger instance = new ExceptionLogger();

    @Override
    public final void a(m_2 e) {
        DebugLog.log(e.toString());
    }
}
