package app.plan

import kotlin.jvm.internal.t_2
import kotlinx.coroutines.CoroutineScope

class ResultForwardJob(
    private val testResult: ValueConverter,
    private val selectedResults: t_2
) : suspend (CoroutineScope) -> String? {
    /**
     * Reads the stored value and converts it to display text.
     */
    override suspend fun invoke(scope: CoroutineScope): String? {
        return testResult.format(selectedResults.c())
    }
}
