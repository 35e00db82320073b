/*
 * Writes the given list, which may be null, into the property when invoked. ListLoadJob runs it on
 * Dispatchers.IO.
 */
package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope

class ListSetJob(
    private val enabledState: KMutableProperty0<Any?>,
    private val listener: List<Any?>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        enabledState.set(listener)
    }
}
