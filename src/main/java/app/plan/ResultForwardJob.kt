/*
 * Reads the property's current value and returns the converter's formatted text for it, which may
 * be null.
 */
package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope

class ResultForwardJob(
    private val testResult: ValueConverter,
    private val selectedResults: KMutableProperty0<Any?>
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return testResult.format(selectedResults.get())
    }
}
