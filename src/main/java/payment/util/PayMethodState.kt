package payment.util

import app.coupon.store.ToBuyStore

object PayMethodState {
    /**
     * Shared process-wide mutable state; any caller can overwrite both fields.
     */
    var lastQuery: String = ""
    var items: ArrayList<ToBuyStore> =  ArrayList()
}
