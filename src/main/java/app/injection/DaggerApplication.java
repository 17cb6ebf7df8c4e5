/*
 * Injects the application through appComponent the first time onCreate or androidInjector() runs.
 * Double-checked locking on the volatile field makes this happen once even across threads. It
 * throws if the inject call leaves androidInjector unset. The cast means any subclass must also be
 * a CommunityApplication, or it throws ClassCastException.
 */
package app.injection;

import android.app.Application;

import com.norladex.comCommunity.CommunityApplication;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public abstract class DaggerApplication
        extends Application implements HasAndroidInjector {

    public volatile DispatchingAndroidInjector<Object> androidInjector;

    public final void injectIfNeeded() {
        // The unsynchronized check keeps later calls from taking the lock.
        if (androidInjector == null) {
            synchronized (this) {
                if (androidInjector == null) {
                    ((CommunityApplication) this).appComponent.inject(this);
                    if (androidInjector == null) {
                        throw new IllegalStateException(
                                "The AndroidInjector returned from applicationInjector() did not inject the "
                                        + "DaggerApplication");
                    }
                }
            }
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        injectIfNeeded();
        return androidInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        injectIfNeeded();
    }
}
