/*
 * Wraps the ViewModel class-to-provider map in a new MapViewModelFactory on each get(); the map is
 * fetched from the injected provider at that moment, not at construction.
 */
package app.di.network;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

public final class MapProviderFactory implements Provider {
    public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider;

    public MapProviderFactory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
        this.mapProvider = mapProvider;
    }

    @Override
    public Object get() {
        Map map = mapProvider.get();
        return new MapViewModelFactory(map);
    }
}
