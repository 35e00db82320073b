/*
 * Builds an AuthClickListener with a fixed title resource and a caller-chosen second text, lets
 * init adjust it, then runs a DelayedUpdateJob on the main dispatcher.
 */
package app.analytics

import app.plan.AuthClickListener
import app.plan.ClickCallback
import app.plan.DelayedUpdateJob
import app.plan.ValueConverter
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AlertDialogs {
    fun showDialog(scope: ClickCallback, result: KMutableProperty0<Any?>, target: ValueConverter, type: Int, message: Int?, init: (AuthClickListener) -> Unit = {}) {
        val builder = AuthClickListener(scope, type)
        builder.title = scope.context.getText(2131755195)
        // message is force-unwrapped, so a null message throws before init runs or any job starts.
        builder.delayedTitle = scope.context.getText(message!!)
        init(builder)

        scope.launch(Dispatchers.Main) {
            DelayedUpdateJob(builder, target, result, scope)(this)
        }
    }
}
