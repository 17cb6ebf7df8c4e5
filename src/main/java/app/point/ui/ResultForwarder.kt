package app.point.ui

import androidx.lifecycle.Observer

/**
 * Passes every emitted value, null included, straight to the callback without filtering or
 * casting.
 */
class ResultForwarder(private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(result: Any?) {
        callback(result)
    }
}
