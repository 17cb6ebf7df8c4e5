/*
 * Empty abstract base for navigation events that carry no data.
 */
package app.navigation

abstract class NavigationEvent
