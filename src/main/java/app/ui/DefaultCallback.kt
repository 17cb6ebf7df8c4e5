/*
 * Shared callback for nullable cache-entry results; onResult takes no action on success, failure
 * or the error.
 */
package app.ui

import app.community.api.ApiClient
import app.cache.CacheEntry
import app.callback2.ResultCallback

object DefaultCallback : ResultCallback<CacheEntry<*>?> {
    override fun onResult(success: Boolean, result: CacheEntry<*>?, errorHandler: ApiClient.ApiError) {
        val entry = result as CacheEntry<*>?
    }
}
