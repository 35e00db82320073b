/*
 * Holds one crash report and turns it into a JSON object by hand, using snake_case keys in a fixed
 * order. String values go through escapeJson, while the version code and timestamp are written as
 * bare numbers. Optional fields are left out instead of being written as null.
 */
package io.crashreport.model

public data class CrashPayload(
    public val fingerprint: String,
    public val deviceId: String,
    public val appVersion: String,
    public val appVersionCode: Int,
    public val osVersion: String,
    public val deviceModel: String,
    public val deviceManufacturer: String,
    public val crashType: String,
    public val exceptionClass: String,
    public val exceptionMessage: String?,
    public val stacktrace: String,
    public val threadName: String,
    public val timestamp: Long,
    public val locale: String,
    public val networkType: String?,
    public val customFields: Map<String, String>?,
) {

    /**
     * A comma is written before each field after the first, and each optional field adds its own
     * leading comma only when it is present. For example, with networkType null the output runs
     * from the locale entry straight to custom_fields or the closing brace.
     */
    public fun toJson(): String {
        val sb = StringBuilder()
        sb.append('{')
        appendField(sb, "fingerprint", fingerprint)
        sb.append(',')
        appendField(sb, "device_id", deviceId)
        sb.append(',')
        appendField(sb, "app_version", appVersion)
        sb.append(',')
        appendRawField(sb, "app_version_code", appVersionCode)
        sb.append(',')
        appendField(sb, "os_version", osVersion)
        sb.append(',')
        appendField(sb, "device_model", deviceModel)
        sb.append(',')
        appendField(sb, "device_manufacturer", deviceManufacturer)
        sb.append(',')
        appendField(sb, "crash_type", crashType)
        sb.append(',')
        appendField(sb, "exception_class", exceptionClass)
        if (exceptionMessage != null) {
            sb.append(',')
            // The message is cut to 200 characters here as well, even if the caller did not
            // shorten it.
            appendField(sb, "exception_message", exceptionMessage.take(200))
        }
        sb.append(',')
        appendField(sb, "stacktrace", stacktrace)
        sb.append(',')
        appendField(sb, "thread_name", threadName)
        sb.append(',')
        appendRawField(sb, "timestamp", timestamp)
        sb.append(',')
        appendField(sb, "locale", locale)
        if (networkType != null) {
            sb.append(',')
            appendField(sb, "network_type", networkType)
        }
        // An empty map is left out just like null, so an empty custom_fields object is never
        // written.
        if (customFields != null && customFields.isNotEmpty()) {
            sb.append(',')
            sb.append("\"custom_fields\"").append(':').append('{')
            var first = true
            for ((key, value) in customFields) {
                // The first flag puts commas only between entries: entries a=1 and b=2 give
                // {"a":"1","b":"2"}.
                if (!first) sb.append(',')
                appendField(sb, key, value)
                first = false
            }
            sb.append('}')
        }
        sb.append('}')
        return sb.toString()
    }

    private fun appendField(sb: StringBuilder, key: String, value: String) {
        sb.append('"').append(escapeJson(key)).append('"').append(':').append('"').append(escapeJson(value)).append('"')
    }

    /**
     * The value is appended through its toString without quotes, and the key is not escaped. In
     * this class it is only called with fixed literal keys and Int or Long values.
     */
    private fun appendRawField(sb: StringBuilder, key: String, value: Any) {
        sb.append('"').append(key).append('"').append(':').append(value)
    }

    private fun escapeJson(s: String): String {
        // Backslashes are replaced first; doing that later would double the backslashes added for
        // quotes and newlines. For example, a"b becomes a\"b.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
    }
}
