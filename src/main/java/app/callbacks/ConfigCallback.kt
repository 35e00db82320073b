package app.callbacks

import io.analytics.AnalyticsConfig

/**
 * Hands the installed config to the config poller (kind 10); the poller reads [config].
 */
class ConfigCallback(val kind: Int, val config: AnalyticsConfig)
