/*
 * Stores the given map of nullable keys and nullable flags into the property when the job is
 * invoked in a coroutine.
 */
package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope

class MapSetJob(
    private val thresholdExceeded: KMutableProperty0<Any?>,
    private val enabledState: Map<Int?, Boolean?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        thresholdExceeded.set(enabledState)
    }
}
