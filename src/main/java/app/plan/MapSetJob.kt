package app.plan

import kotlin.jvm.internal.t_2
import kotlinx.coroutines.CoroutineScope

class MapSetJob(
    private val thresholdExceeded: t_2,
    private val enabledState: Map<Int?, Boolean?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Stores the map, replacing the earlier value.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        thresholdExceeded.set(enabledState)
    }
}
