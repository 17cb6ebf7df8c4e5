/*
 * Each get() returns a new CreditCardListInjectorFactory whose outer instance is the given
 * PointComponent, passing null as the marker.
 */
package app.di.network;

import javax.inject.Provider;

public class CreditCardInjectorProvider implements Provider<Object> {
    public final PointComponent component;

    public CreditCardInjectorProvider(PointComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new CreditCardListInjectorFactory(null);
    }
}
