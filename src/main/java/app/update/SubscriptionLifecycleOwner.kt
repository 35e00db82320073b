/*
 * Lends a suspend block a private lifecycle: CREATED on entry, STARTED only once the block calls
 * its callback, DESTROYED when it returns or throws.
 */
package app.update

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class SubscriptionLifecycleOwner : LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.INITIALIZED
    }

    suspend fun <T> runWhileStarted(block: suspend (LifecycleOwner, () -> Unit) -> T): T {
        try {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
            return block(this, ::markStarted)
        } finally {
            // NonCancellable lets the DESTROYED transition run even after cancellation.
            withContext(NonCancellable) {
                lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            }
        }
    }

    private fun markStarted() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry
}
