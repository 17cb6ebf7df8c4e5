/*
 * Supplies the network base URL by reading the static ApiClient.baseUrl on each get() and passing
 * it through ThemeUtils.checkNotNull with Dagger's non-null message.
 */
package app.di.network;

import app.community.api.ApiClient;
import app.callback.ThemeUtils;

import javax.inject.Provider;

public final class BaseUrlProvider implements Provider {
    public final ViewModelUtils module;

    public BaseUrlProvider(ViewModelUtils module) {
        this.module = module;
    }

    @Override
    public Object get() {
        String baseUrl = ApiClient.baseUrl;
        ThemeUtils.checkNotNull(baseUrl, "Cannot return null from a non-@Nullable @Provides method");
        return baseUrl;
    }
}
