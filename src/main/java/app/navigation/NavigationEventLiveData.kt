package app.navigation

/**
 * Single-delivery live data for NavigationEvent values.
 */
class NavigationEventLiveData : SingleLiveEvent<NavigationEvent>() {
    /**
     * Sends one (empty) event to the observer.
     */
    fun next() = setValue(object : NavigationEvent() {})
}
