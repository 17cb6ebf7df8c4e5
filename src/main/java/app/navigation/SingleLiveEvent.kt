/*
 * setValue raises a pending flag, and the first wrapped observer to see the flag clears it. That
 * lets one observer take each value.
 */
package app.navigation

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// Delivers each value set to the observer only once.
open class SingleLiveEvent<T>: MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer {
            // compareAndSet lets only one wrapper consume a value. Other observers skip it, and
            // LiveData's replay of the last value on resubscription is dropped.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag must be set before super.setValue, because dispatch to observers happens inside
        // that call.
        pending.set(true)
        super.setValue(t)
    }
}
