package app.navigation

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event<out T>(private val content: T) {
    /**
     * Marks whether the wrapped content has already been consumed.
     */
    var handled = false
}
