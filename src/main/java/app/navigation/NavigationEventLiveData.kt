package app.navigation

/**
 * Single-delivery live data for NavigationEvent values.
 */
class NavigationEventLiveData : SingleLiveEvent<NavigationEvent>()
