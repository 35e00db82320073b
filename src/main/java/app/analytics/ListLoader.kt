package app.analytics

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object ListLoader {
    suspend fun loadItems(item: List<*>?, errorCallback: BaseClashActivity, dialogTarget: DialogTarget?, title: CharSequence?): List<*>? {
        // The loader works on a copy, so the caller's list is not changed while it is edited.
        val listHolder = ListHolder(errorCallback, item?.let { ArrayList(it) } ?: ArrayList(), dialogTarget = dialogTarget)
        val addJob = NonBlankAddJob(errorCallback, title, listHolder, null)

        val job = coroutineScope {
            ListDialogJob(errorCallback, listHolder, title, addJob, null).run()
        }

        // Finished returns the edited copy, Blank returns the original list, and Cancelled returns
        // null.
        return when (job) {
            JobResult.Finished -> listHolder.items
            JobResult.Blank -> item
            JobResult.Cancelled -> null
        }
    }

    fun showMessage(scope: ClashScope, result: Ref.ObjectRef<Any?>, type: Int, init: (DialogBuilder) -> Unit = {}) {
        val builder = DialogBuilder(scope, type)
        builder.message = scope.context.getText(2131755195)
        // init runs after the default message is set and can replace it.
        init(builder)

        scope.launch(Dispatchers.Main) {
            ListRefreshJob().run(result, null, builder, scope)
        }
    }
}
