/*
 * Holds the settings that CrashReport.install receives and then hands to the report tasks and the
 * uploader. Instances can only be made through Builder, which calls the private constructor. Each
 * setter returns the same Builder so calls can chain, and any setter that is not called leaves its
 * default in place. build checks that endpoint and apiKey are not blank before it creates the
 * config.
 */
package io.crashreport

import app.functions.Task as Function0Contract

public class CrashConfig private constructor(
    public val endpoint: String,
    public val apiKey: String,
    public val customFieldsSupplier: Function0Contract?,
    public val showFriendlyActivity: Boolean,
    public val maxPendingReports: Int,
    public val debugMode: Boolean,
) {

    public class Builder {

        /**
         * An empty default for endpoint and for apiKey makes build fail unless both setters are
         * called with non-blank values.
         */
        private var endpoint: String = ""

        private var apiKey: String = ""

        private var customFieldsSupplier: Function0Contract? = null

        private var showFriendlyActivity: Boolean = true

        /**
         * The default of 20 is not clamped; only values passed through maxPendingReports are
         * forced into 1..100.
         */
        private var maxPendingReports: Int = 20

        private var debugMode: Boolean = false

        public fun endpoint(endpoint: String): Builder {
            // Every trailing slash is removed, so "host/path//" is stored as "host/path". An
            // endpoint made only of slashes becomes empty and then fails build.
            this.endpoint = endpoint.trimEnd('/')
            return this
        }

        public fun apiKey(apiKey: String): Builder {
            this.apiKey = apiKey
            return this
        }

        public fun customFields(customFieldsSupplier: Function0Contract): Builder {
            this.customFieldsSupplier = customFieldsSupplier
            return this
        }

        public fun showFriendlyActivity(showFriendlyActivity: Boolean): Builder {
            this.showFriendlyActivity = showFriendlyActivity
            return this
        }

        public fun maxPendingReports(max: Int): Builder {
            // Out-of-range values are clamped, not rejected: 0 becomes 1 and 500 becomes 100.
            this.maxPendingReports = max.coerceIn(1, 100)
            return this
        }

        public fun debugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        public fun build(): CrashConfig {
            // isBlank also rejects values made only of whitespace, such as "  ". These throw
            // IllegalArgumentException here.
            require(!endpoint.isBlank()) { "CrashConfig: endpoint must not be blank" }
            require(!apiKey.isBlank()) { "CrashConfig: apiKey must not be blank" }
            return CrashConfig(endpoint, apiKey, customFieldsSupplier, showFriendlyActivity, maxPendingReports, debugMode)
        }
    }
}
