/*
 * Coroutine scope that is also Closeable: closing it cancels the context's Job, if there is one,
 * and with it the coroutines started in this scope.
 */
package coroutine

import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class ClosableCoroutineScope(override val coroutineContext: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
