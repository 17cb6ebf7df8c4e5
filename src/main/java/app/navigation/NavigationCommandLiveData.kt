/*
 * Single-delivery live data typed to navigation commands.
 */
package app.navigation

class NavigationCommandLiveData : SingleLiveEvent<NavigationCommand>()
