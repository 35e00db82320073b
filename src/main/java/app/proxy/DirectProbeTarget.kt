package app.proxy

/**
 * Data class equality compares id, host and port together, so matching targets collapse in sets.
 */
data class DirectProbeTarget(val id: Long, val host: String, val port: Int)
