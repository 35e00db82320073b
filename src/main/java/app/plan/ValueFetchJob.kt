package app.plan

import kotlin.jvm.internal.t_2
import kotlinx.coroutines.CoroutineScope

class ValueFetchJob(
    private val threshold: t_2
) : suspend (CoroutineScope) -> Any? {
    /**
     * Returns whatever was last stored through set.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = threshold.c()
}
