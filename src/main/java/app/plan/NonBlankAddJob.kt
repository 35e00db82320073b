/*
 * Asks the user for text in a message dialog and, unless the answer is blank, appends it to the
 * collector's items.
 */
package app.plan

import app.background.BaseClashActivity
import app.common.ConfirmDialogs
import app.functions.AppUtils
import app.ui.group.ItemCollector

class NonBlankAddJob(
    private val title: BaseClashActivity<*>,
    private val text: CharSequence,
    private val id: ItemCollector
) : suspend () -> Unit {
    override suspend fun invoke() {
        val it: String = ConfirmDialogs.showMessage(
            title,
            "",
            text,
            text,
            null,
            AppUtils.viewTypeOne as (String) -> Boolean
        )
        // Whitespace-only input counts as blank and adds nothing.
        if (!it.isBlank()) {
            val items = id.items
            // The old size is the index the new item takes. For example, with 3 items the new one
            // lands at position 3.
            val position: Int = items.size
            id.notifyItemInserted(position)
            items.add(it)
        }
    }
}
