package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

// Creates a coroutine that, when resumed, runs block with data; it completes only once
internal fun <T> runBlock(
    data: T,
    block: suspend T.() -> Any?,
    completion: Continuation<Any?>
): Continuation<Unit> = block.createCoroutineUnintercepted(data, completion)
