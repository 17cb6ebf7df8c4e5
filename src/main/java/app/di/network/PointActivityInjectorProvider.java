/*
 * Each get() returns a new PointActivityInjectorFactory whose outer instance is the given
 * PointComponent, passing null as the marker.
 */
package app.di.network;

import javax.inject.Provider;

public class PointActivityInjectorProvider implements Provider<Object> {
    public final PointComponent component;

    public PointActivityInjectorProvider(PointComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new PointActivityInjectorFactory(null);
    }
}
