package app.analytics

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AlertDialogs {
    fun showDialog(scope: ClashScope, result: Ref.ObjectRef<Any?>, target: DialogTarget?, type: Int, message: Int?, init: (AlertBuilder) -> Unit = {}) {
        val builder = AlertBuilder(scope, type)
        builder.title = scope.context.getText(2131755195)
        // message must be non-null. A null throws NullPointerException here.
        builder.message = scope.context.getText(message!!)
        // init runs after the defaults, so it can override title and message.
        init(builder)

        scope.launch(Dispatchers.Main) {
            DelayedUpdateJob().run(result, null, builder, target, scope)
        }
    }
}
