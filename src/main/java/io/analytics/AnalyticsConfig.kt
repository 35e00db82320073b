package io.analytics

/**
 * Settings of the analytics SDK, made with [Builder]. Events are posted to {endpoint}/events and
 * the remote config (kill switch) is read from {endpoint}/config, both with the X-Api-Key header.
 */
public class AnalyticsConfig private constructor(
    public val endpoint: String,
    public val apiKey: String,
    public val appVersion: String,
    public val maxBatchSize: Int,
    public val maxBatchIntervalMs: Long,
    public val pollIntervalMs: Long,
    public val sampleRate: Double,
    public val deviceIdProvider: (() -> String?)?,
    public val debugMode: Boolean,
) {

    public class Builder {

        private var endpoint: String = ""

        private var apiKey: String = ""

        private var appVersion: String = ""

        private var maxBatchSize: Int = 20

        private var maxBatchIntervalMs: Long = 15_000L

        private var pollIntervalMs: Long = 600_000L

        private var sampleRate: Double = 1.0

        private var deviceIdProvider: (() -> String?)? = null

        private var debugMode: Boolean = false

        public fun endpoint(endpoint: String): Builder {
            this.endpoint = endpoint.trimEnd('/')
            return this
        }

        public fun apiKey(apiKey: String): Builder {
            this.apiKey = apiKey
            return this
        }

        public fun appVersion(appVersion: String): Builder {
            this.appVersion = appVersion
            return this
        }

        /** A batch is sent as soon as this many events wait. */
        public fun maxBatchSize(size: Int): Builder {
            this.maxBatchSize = size
            return this
        }

        /** An unsent event waits at most this long before its batch is sent. */
        public fun maxBatchIntervalMs(ms: Long): Builder {
            this.maxBatchIntervalMs = ms
            return this
        }

        /** Zero or less turns the remote config (kill switch) polling off. */
        public fun pollIntervalMs(ms: Long): Builder {
            this.pollIntervalMs = ms
            return this
        }

        public fun sampleRate(rate: Double): Builder {
            this.sampleRate = rate
            return this
        }

        public fun deviceIdProvider(provider: () -> String?): Builder {
            this.deviceIdProvider = provider
            return this
        }

        public fun debugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        public fun build(): AnalyticsConfig {
            require(!endpoint.isBlank()) { "AnalyticsConfig: endpoint must not be blank" }
            require(!apiKey.isBlank()) { "AnalyticsConfig: apiKey must not be blank" }
            return AnalyticsConfig(
                endpoint, apiKey, appVersion, maxBatchSize, maxBatchIntervalMs, pollIntervalMs, sampleRate,
                deviceIdProvider, debugMode
            )
        }
    }
}
