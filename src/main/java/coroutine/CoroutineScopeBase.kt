/*
 * Abstract base for coroutine scopes; subclasses must supply the coroutineContext.
 */
package coroutine

import kotlinx.coroutines.CoroutineScope

abstract class CoroutineScopeBase : CoroutineScope
