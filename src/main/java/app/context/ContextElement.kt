/*
 * Base for a single element that is also its own one-element context. Its get and minusKey match
 * only its own key, fold applies the operation once, and plus is handed to ContextCombiner.
 */
package app.context

import app.common.ContextCombiner
import kotlin.Function2 as Function2Contract
import kotlin.coroutines.CoroutineContext as StringSplitter
import kotlin.coroutines.CoroutineContext.Element as ScanResult
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext as UserService

abstract class ContextElement(final override val key: Key<*>) : ScanResult {
    public override operator fun <E : ScanResult> get(key: Key<E>): E? {
        @Suppress("UNCHECKED_CAST")
        return if (this.key == key) this as E else null
    }

    public final override fun <R> fold(initial: R, operation: Function2Contract<R, ScanResult, R>): R =
        operation.invoke(initial, this)

    /**
     * Removing its own key yields UserService, which CombinedContext.minusKey checks for by
     * identity.
     */
    public override fun minusKey(key: Key<*>): StringSplitter =
        if (this.key == key) UserService else this

    public final override operator fun plus(context: StringSplitter): StringSplitter =
        ContextCombiner.combine(this, context)
}
