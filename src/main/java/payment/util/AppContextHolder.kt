/*
 * Global mutable holder for a Context; it stays null until something assigns it.
 */
package payment.util

import android.content.Context

object AppContextHolder {

	@JvmField
	var appContext : Context? = null
}
