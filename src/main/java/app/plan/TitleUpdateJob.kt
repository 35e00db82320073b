/*
 * Lets the user edit a setting's value in an input dialog. The answer is parsed and stored on
 * Dispatchers.IO, then formatted back to refresh the row's cached value and summary.
 */
package app.plan

import app.common.ConfirmDialogs
import app.functions.AppUtils
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TitleUpdateJob(
    private val mode: KMutableProperty0<Any?>,
    private val unsavedChanges: AuthClickListener,
    private val converter: ValueConverter,
    private val owner: ClickCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val titleView = unsavedChanges.titleView
        // The current value prefills the dialog, or an empty string when there is none. The row
        // title serves as the dialog's title and as another argument.
        val input: String? = ConfirmDialogs.showInput(
            owner.activity,
            unsavedChanges.value ?: "",
            titleView.binding.title.text,
            owner.activity.getText(2131755748),
            titleView.binding.title.text,
            null,
            AppUtils.viewTypeOne as (String) -> Boolean
        )
        // ParseIntJob stores the parsed value and returns it. For kind 0, "12" becomes 12 and
        // "abc" becomes 0, while other kinds keep the text.
        val parsed: Any? = withContext(
            Dispatchers.IO,
            ParseIntJob(converter, input, mode)
        )
        // Formatting the returned value makes the summary match what was written to the property.
        val updatedMode: String? = converter.format(parsed)
        unsavedChanges.value = updatedMode
        // Same rule as on load: null shows delayedTitle, empty shows title, and other text is
        // shown directly.
        if (updatedMode == null) {
            titleView.setSummary(unsavedChanges.delayedTitle)
        } else if (updatedMode.isEmpty()) {
            titleView.setSummary(unsavedChanges.title)
        } else {
            titleView.setSummary(updatedMode)
        }
    }
}
