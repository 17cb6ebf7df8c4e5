/*
 * Creates view models from an injected map of class to provider. It tries an exact key first, then
 * falls back to the first key that the requested class is assignable from.
 */
package app.di.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class MapViewModelFactory(private val viewModels: Map<Class<out ViewModel>, Provider<ViewModel>>) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = viewModels[modelClass]
        if (creator == null) {
            for ((key, value) in viewModels) {
                // Fallback match: a request for a supertype gets the first registered subclass, in
                // the map's iteration order.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // Neither an exact nor an assignable key was found.
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        return try {
            creator.get() as T
        } catch (e: Exception) {
            // Any failure from the provider surfaces wrapped in a RuntimeException.
            throw RuntimeException(e)
        }
    }

}
