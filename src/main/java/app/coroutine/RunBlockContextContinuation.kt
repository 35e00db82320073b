package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

// The created coroutine takes its context from completion
internal fun <T : Any> runBlockInContext(
    data: T,
    block: suspend T.() -> Any,
    completion: Continuation<Any>
): Continuation<Unit> = block.createCoroutineUnintercepted(data, completion)
