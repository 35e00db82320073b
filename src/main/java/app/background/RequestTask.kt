/*
 * Launches an activity-result request and suspends until the callback resumes with its result,
 * which it returns. Each call registers under a new key taken from the activity's counter, so
 * separate requests do not share a registry entry.
 */
package app.background

import androidx.activity.result.contract.ActivityResultContract
import app.update.SubscriptionLifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class RequestTask(
    private val service:  BaseClashActivity<*>,
    private val fragment:  ActivityResultContract<Any?, Any?>,
    private val owner: Any?
) {
    suspend fun run(): Any? {
        val requestKey = service.counter.getAndIncrement().toString()
        return SubscriptionLifecycleOwner().runWhileStarted { lifecycleOwner, markStarted ->
            suspendCancellableCoroutine { continuation ->
                service.activityResultRegistry
                    .register(requestKey, lifecycleOwner, fragment) { continuation.resume(it) }
                    .launch(owner)
                // This is signalled only after registration and launch have both been issued.
                markStarted()
            }
        }
    }
}
