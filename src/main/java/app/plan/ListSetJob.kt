package app.plan

import kotlin.jvm.internal.t_2
import kotlinx.coroutines.CoroutineScope

class ListSetJob(
    private val enabledState: t_2,
    private val listener: List<Any?>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Stores the list, which may be null, replacing the earlier value.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        enabledState.set(listener)
    }
}
