package app.events

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun ConfigStore.reload() {
    try {
        // coroutineScope waits for any children started by load before the finally block runs.
        coroutineScope {
            load()
        }
    } finally {
        // Runs even when the calling coroutine has been cancelled.
        withContext(NonCancellable) {
            // This runs whether load returns, throws or is cancelled.
            finishReload()
        }
    }
}
