package app.background

import androidx.fragment.app.C_2
import app.update.SubscriptionLifecycleOwner

class RequestTask(
    private val service:  StringSplitter,
    private val fragment:  C_2,
    private val owner: Any?
) {
    suspend fun run(): Any? {
        // Each call takes the next counter value as its request key before the task starts.
        val requestKey = service.counter.getAndIncrement().toString()
        return SubscriptionLifecycleOwner().runWhileStarted {
            ScanResult(
                service,
                requestKey,
                fragment,
                owner
            ).run()
        }
    }
}
