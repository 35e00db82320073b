package app.plan

import kotlin.jvm.internal.t_2
import kotlinx.coroutines.CoroutineScope

class ValueGetJob(
    private val checked: t_2
) : suspend (CoroutineScope) -> Any? {
    /**
     * Returns whatever was last stored through set.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return checked.c()
    }
}
