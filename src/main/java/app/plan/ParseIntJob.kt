package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope

class ParseIntJob(
    private val alarmManager: ValueConverter,
    private val failureCount: String?,
    private val threshold: KMutableProperty0<Any?>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Kind 0 stores the entered text as a number, other kinds keep the text itself
        val value: Any? = when (alarmManager.kind) {
            // With kind 0, "12" becomes 12, "abc" becomes 0, and null stays null.
            0 ->
                if (failureCount == null)
                    null
                else
                    failureCount.toIntOrNull() ?: 0
            else -> failureCount
        }
        // Stored before returning, so callers see the value that was saved.
        threshold.set(value)
        return value
    }
}
