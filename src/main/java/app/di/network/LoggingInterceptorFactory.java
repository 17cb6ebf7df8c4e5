/*
 * Supplies a new HttpLoggingInterceptor set to BODY level on each get() call, and passes it
 * through Dagger's non-null check before returning it as a plain Object that callers must cast.
 */
package app.di.network;

import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements javax.inject.Provider {

    public final ViewModelUtils module;

    public LoggingInterceptorFactory(ViewModelUtils module) {
        this.module = module;
    }

    @Override
    public Object get() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY is OkHttp's most detailed logging level: it logs request and response lines,
        // headers and bodies.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        interceptor.setLevel(level);
        Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
        return interceptor;
    }
}
