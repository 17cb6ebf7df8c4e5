/*
 * Each get() returns a new PayMethodListInjectorFactory whose outer instance is the given
 * PointComponent, passing null as the marker.
 */
package app.di.network;

import javax.inject.Provider;

public class PayMethodInjectorProvider implements Provider<Object> {
    public final PointComponent component;

    public PayMethodInjectorProvider(PointComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new PayMethodListInjectorFactory(null);
    }
}
