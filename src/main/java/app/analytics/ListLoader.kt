/*
 * loadItems copies the given list into an ItemCollector, runs a ListDialogJob in a child coroutine
 * scope and maps its outcome to a result list. showMessage fills a DialogBuilder and starts a
 * ListRefreshJob on the main dispatcher.
 */
package app.analytics

import app.background.BaseClashActivity
import app.plan.ClickCallback
import app.plan.DialogBuilder
import app.plan.ListRefreshJob
import app.plan.NonBlankAddJob
import app.plan.ValueConverter
import app.ui.group.ItemCollector
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object ListLoader {
    suspend fun loadItems(item: List<*>?, errorCallback: BaseClashActivity<*>, dialogTarget: ValueConverter?, title: CharSequence?): List<*>? {
        // Because the list is copied, edits reach only the collector and the caller's list is left
        // as it was. A null input starts an empty list.
        val listHolder = ItemCollector(errorCallback, item?.let { ArrayList(it) } ?: ArrayList())
        val addJob = NonBlankAddJob(errorCallback, title ?: "", listHolder)

        val job = coroutineScope {
            ListDialogJob(errorCallback, listHolder, title, addJob).run()
        }

        // Finished returns the edited copy, Blank returns the original input unchanged, and
        // Cancelled returns null.
        return when (job) {
            JobResult.Finished -> listHolder.items
            JobResult.Blank -> item
            JobResult.Cancelled -> null
        }
    }

    fun showMessage(scope: ClickCallback, result: KMutableProperty0<Any?>, type: Int, init: (DialogBuilder) -> Unit = {}) {
        val builder = DialogBuilder(scope, type)
        // The default text is set before init, so init can override it.
        builder.message = scope.context.getText(2131755195)
        init(builder)

        scope.launch(Dispatchers.Main) {
            ListRefreshJob(builder, result, scope)(this)
        }
    }
}
