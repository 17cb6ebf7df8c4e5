/*
 * Process-wide mutable holder for a query string and a ToBuyStore list.
 */
package payment.util

import app.coupon.store.ToBuyStore

object PayMethodState {
    @JvmField
    var lastQuery: String = ""
    @JvmField
    var items: ArrayList<ToBuyStore> =  ArrayList()
}
