package app.jobs

import app.analytics2.EventQueue
import app.analytics2.IdentityStore
import app.analytics2.PollingFetcher
import io.analytics.AnalyticsConfig
import kotlinx.coroutines.CoroutineScope

/** The state the analytics jobs run against. */
internal typealias JobOwner = AnalyticsState

/**
 * Everything Analytics keeps between install and reset. While [killSwitch] is set (by the polled
 * config or setKillSwitchPolled) track drops events; [enabled] is the same switch seen the other
 * way round.
 */
internal class AnalyticsState(
    val config: AnalyticsConfig,
    val idStore: IdentityStore,
    val queue: EventQueue,
    val poller: PollingFetcher?,
    val scope: CoroutineScope,
    val deviceIds: () -> String?,
) {
    @Volatile
    var userId: String? = null

    @Volatile
    var killSwitch: Boolean = false

    /** From the polled config: per-event sample rates, and events that track drops. */
    @Volatile
    var samplingOverrides: Map<String, Double> = emptyMap()

    @Volatile
    var blockedEvents: Set<String> = emptySet()

    var enabled: Boolean
        get() = !killSwitch
        set(value) {
            killSwitch = !value
        }
}
