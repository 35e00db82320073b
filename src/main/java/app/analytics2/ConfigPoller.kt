/*
 * Repeatedly fetches a JSON config while the coroutine is active and copies its kill switch,
 * per-event sampling overrides and blocked event names onto the shared Analytics state. A null
 * fetch result applies nothing. Any exception in a round is swallowed. The delay sits outside the
 * try, so every round, failed or not, waits deps.intervalMs before the next.
 */
package app.analytics2

import io.analytics.Analytics
import io.analytics.AnalyticsConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONArray
import org.json.JSONObject

public suspend fun CoroutineScope.configPollLoop(deps: PollerDeps) {
@Suppress("TooGenericExceptionCaught")
    while (isActive) {
        try {
            deps.configSource.fetch()?.let { json: JSONObject ->
                val killSwitch = json.optBoolean("kill_switch", false)
                val overridesObj = json.optJSONObject("sampling_overrides")
                val overrides = overridesObj?.let { obj ->
                    mutableMapOf<String, Double>().apply {
                        val keys = obj.keys()
                        while (keys.hasNext()) {
                            val k = keys.next()
                            // A non-numeric value falls back to 1.0, so {"login": "x"} yields
                            // login=1.0.
                            this[k] = obj.optDouble(k, 1.0)
                        }
                    }
                }
                val blocked = json.optJSONArray("blocked_events")?.let { arr: JSONArray ->
                    mutableSetOf<String>().apply {
                        for (i in 0 until arr.length()) {
                            val n = arr.optString(i, "")
                            // Empty names are dropped, so ["a", ""] yields the set {a}.
                            if (n.isNotEmpty()) add(n)
                        }
                    }
                }
                val cfg: AnalyticsConfig = deps.config.config
                // With no state present, the config is not applied this round.
                Analytics.state?.killSwitch = killSwitch
                // A missing overrides object or blocked array becomes an empty collection, which
                // replaces the previous values instead of keeping them.
                Analytics.state?.samplingOverrides = overrides.orEmpty()
                Analytics.state?.blockedEvents = blocked.orEmpty()
                if (killSwitch && cfg.debugMode) {
                }
            }
        } catch (e: Exception) {
            // Errors are ignored; the next poll runs after the interval.
        }
        delay(deps.intervalMs)
    }
}
