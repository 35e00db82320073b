package app.analytics2

import app.callbacks.ConfigCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

/** What configPollLoop reads: the config source, the installed config and the interval. */
public typealias PollerDeps = PollingFetcher

/**
 * Polls the analytics host's remote config every [intervalMs] on its own scope under the SDK's
 * job; [poll] runs configPollLoop until the job is cancelled.
 */
public class PollingFetcher(
    public val configSource: HttpSender,
    public val intervalMs: Long,
    public val config: ConfigCallback,
    parent: Job
) {
    public val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + parent)

    public var pollJob: Job? = null

    public suspend fun poll(): Unit = coroutineScope { configPollLoop(this@PollingFetcher) }
}
