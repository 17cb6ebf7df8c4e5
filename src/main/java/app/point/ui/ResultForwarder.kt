/*
 * Adapts a plain lambda to a LiveData Observer by passing each value straight through.
 */
package app.point.ui

import androidx.lifecycle.Observer

class ResultForwarder<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(result: T) {
        callback(result)
    }
}
