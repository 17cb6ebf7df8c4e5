package app.navigation

import android.os.Bundle

/**
 * Both the target class and the bundle may be null.
 */
class EmptyNavigationCommand // Default or empty navigation
(clazz: Class<*>? = null, bundle: Bundle? = null) : NavigationCommand(clazz, bundle)
