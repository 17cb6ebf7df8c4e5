package app.navigation

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event<out T>(val content: T) {
    /**
     * Marks whether the wrapped content has already been consumed.
     */
    var handled = false

    /**
     * The content the first time it is asked for, null after that.
     */
    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
