/*
 * Each get() returns a new PointsTransferInjectorFactory whose outer instance is the given
 * PointComponent, passing null as the marker.
 */
package app.di.network;

import javax.inject.Provider;

public class PointsTransferInjectorProvider implements Provider<Object> {
    public final PointComponent component;

    public PointsTransferInjectorProvider(PointComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new PointsTransferInjectorFactory(null);
    }
}
