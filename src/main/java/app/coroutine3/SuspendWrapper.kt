/*
 * Turns a two-argument suspending block, bound to a stored value, into a resumable continuation
 * state machine. invoke builds a fresh copy through create and runs invokeSuspend on it once. If
 * the block returns COROUTINE_SUSPENDED, that marker is passed upward. A later resume re-enters
 * with label 1, which only passes the result to ResultUnwrapper.unwrap and returns Unit.
 */
package app.coroutine3

import app.common.ResultUnwrapper
import app.coroutine2.ArityContinuationImpl
import kotlin.Function2 as Function2Contract
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope as StringSplitter

class SuspendWrapper(
    val block: Function2Contract<StringSplitter, Continuation<Unit>, Any?>,
    val value: StringSplitter,
    completion: Continuation<Any?>?,
) : ArityContinuationImpl(2, completion), Function2Contract<Any?, Continuation<*>, Any?> {
    // 0 = not started, 1 = waiting for the block to resume this continuation
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The value argument is not used, so every copy reuses this instance's block and stored
        // value.
        return SuspendWrapper(block, this.value, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Continuation<*>): Any? {
        return (create(p1, p2 as Continuation<Unit>) as SuspendWrapper).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultUnwrapper.unwrap(`$result`)
                // The label is set before the block runs, so a resume after suspension takes
                // branch 1.
                label = 1
                if (this.block.invoke(this.value, this) === suspended) {
                    return suspended
                }
            }
            1 -> ResultUnwrapper.unwrap(`$result`)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

}
