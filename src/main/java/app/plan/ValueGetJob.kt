/*
 * Reads and returns the property's current value without conversion. SwitchBindJob runs it on
 * Dispatchers.IO and casts it to Boolean.
 */
package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope

class ValueGetJob(
    private val checked: KMutableProperty0<Any?>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return checked.get()
    }
}
