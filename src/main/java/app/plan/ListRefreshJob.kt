/*
 * Reads a list from the property on Dispatchers.IO, shows it in the dialog, and then attaches a
 * ListAddAction bound to the same dialog and property.
 */
package app.plan

import app.list.ListAddAction
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListRefreshJob(
    private val messageView: DialogBuilder,
    private val delayedTitle: KMutableProperty0<Any?>,
    private val textView: ClickCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null value passes the cast. A stored value that is not a List throws
        // ClassCastException.
        val items = withContext(
            Dispatchers.IO,
            ValueFetchJob(
                delayedTitle
            )
        ) as List<Any?>?
        messageView.showMessage(items)
        messageView.addAction(
            ListAddAction(
                textView,
                messageView,
                delayedTitle
            )
        )
    }
}
