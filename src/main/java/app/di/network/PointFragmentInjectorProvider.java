/*
 * Each get() returns a new PointFragmentInjectorFactory whose outer instance is the given
 * PointActivityInjector, tying fragment injection to that activity's injector; the marker is null.
 */
package app.di.network;

import javax.inject.Provider;

public class PointFragmentInjectorProvider implements Provider<Object> {
    public final PointComponent.PointActivityInjector activityInjector;

    public PointFragmentInjectorProvider(PointComponent.PointActivityInjector activityInjector) {
        this.activityInjector = activityInjector;
    }

    @Override
    public Object get() {
        return activityInjector.new PointFragmentInjectorFactory(null);
    }
}
