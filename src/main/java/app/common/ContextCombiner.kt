package app.common

import app.context.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The `plus` of the app's coroutine contexts. */
object ContextCombiner {
    /**
     * [right]'s elements replace those of [left] with the same key; the continuation interceptor is
     * kept last so that it is found first.
     */
    fun combine(left: CoroutineContext, right: CoroutineContext): CoroutineContext =
        if (right === EmptyCoroutineContext) left else right.fold(left) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val rest = removed.minusKey(ContinuationInterceptor)
                    if (rest === EmptyCoroutineContext) CombinedContext(element, interceptor)
                    else CombinedContext(CombinedContext(rest, element), interceptor)
                }
            }
        }
}
