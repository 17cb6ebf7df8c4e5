/*
 * Command that adds a request code for starting the target for a result.
 */
package app.navigation

import android.os.Bundle

class ActivityNavigationCommand(
    clazz: Class<*>,
    bundle: Bundle? = null,
    val requestCode: Int
) : NavigationCommand(clazz, bundle)
