/*
 * Loads a stored value off the main thread, formats it, shows it as the summary of a settings row
 * and only then installs the row's click handler. The row's cached value and its summary end up
 * agreeing.
 */
package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DelayedUpdateJob(
    private val listener: AuthClickListener,
    private val converter: ValueConverter,
    private val mode: KMutableProperty0<Any?>,
    private val textView: ClickCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // ResultForwardJob reads the property and formats it with the converter on Dispatchers.IO.
        // Execution then resumes here on the caller's dispatcher for the view updates.
        val delayed: String? = withContext(
            Dispatchers.IO,
            ResultForwardJob(
                converter,
                mode
            )
        )
        listener.value = delayed
        val titleView = listener.titleView
        // A null result shows delayedTitle, an empty string shows title, and any other text is
        // shown as is.
        if (delayed == null) {
            titleView.setSummary(listener.delayedTitle)
        } else if (delayed.isEmpty()) {
            titleView.setSummary(listener.title)
        } else {
            titleView.setSummary(delayed)
        }
        // The click handler is attached last, after the value and summary are set.
        listener.setOnItemClick(
            EditClickListener(
                textView,
                listener,
                converter,
                mode
            )
        )
    }
}
