/*
 * Starts block on the current thread with scope as receiver and this coroutine as completion, and
 * turns a thrown exception into a failed state. It returns COROUTINE_SUSPENDED if the block
 * suspends or if completion must wait for children. Otherwise it rethrows the cause of a failed
 * final state or returns that state unboxed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

fun <R> ScopeCoroutine<R>.runCatchingResume(
    scope: ScopeCoroutine<R>,
    block: suspend ScopeCoroutine<R>.() -> R,
): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(scope, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val resultState = makeCompletingOnce(result)
    if (resultState === COMPLETING_WAITING) {
        return COROUTINE_SUSPENDED
    }
    afterCompletionUndispatched()
    if (resultState is CompletedExceptionally) {
        throw resultState.cause
    }
    return resultState.unboxState()
}
