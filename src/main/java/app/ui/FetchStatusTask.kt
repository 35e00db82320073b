package app.ui

import com.github.kr328.clash.core.model.FetchStatus
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * What FetchStatusCallback launches for each status it gets: [block] with that status.
 */
class FetchStatusTask(
    private val block: suspend (FetchStatus) -> Unit,
    private val status: FetchStatus,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = block(status)
}
