/*
 * Base command: a target class and optional extras, both of them nullable.
 */
package app.navigation

import android.os.Bundle

abstract class NavigationCommand(val clazz: Class<*>?, val bundle: Bundle?)
