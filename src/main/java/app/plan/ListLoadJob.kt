/*
 * Builds a list of items from the dialog's title text and the activity, stores the list in the
 * property on Dispatchers.IO, and then shows it in the dialog.
 */
package app.plan

import app.analytics.ListLoader
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoadJob(
    private val messageView: DialogBuilder,
    private val mode: ClickCallback,
    private val threshold: KMutableProperty0<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val message: CharSequence = messageView.titleView.binding.title.text
        // The nullable cast lets a null result through, so both the stored value and showMessage
        // then receive null.
        val items = ListLoader.loadItems(
            messageView.items,
            mode.activity,
            ListItemFormatter,
            message
        ) as List<Any?>?
        withContext(
            Dispatchers.IO,
            ListSetJob(threshold, items)
        )
        // Called after the write finishes, so the shown items match the stored value.
        messageView.showMessage(items)
    }
}
