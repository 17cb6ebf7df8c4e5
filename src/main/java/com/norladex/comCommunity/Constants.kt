package com.norladex.comCommunity

import app.ui.UrlUtils

/**
 * Build facts. This is a non-release (development) build: the server address saved in the
 * preference PREFERENCE_BASE_URL_CACHE overrides the default one, and debug logging is on.
 */
object Constants {
    @JvmField
    var loggingEnabled = true

    @JvmStatic
    fun isReleaseVersion(): Boolean = false

    /** The chosen server's name with a trailing "-" ("" for the default server); kept in UrlUtils. */
    @JvmStatic
    var pendingUrl: String
        get() = UrlUtils.pendingUrl
        set(value) {
            UrlUtils.pendingUrl = value
        }
}
