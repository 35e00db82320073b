package app.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Data class equality compares id, host and port together, so matching targets collapse in sets.
 */
data class DirectProbeTarget(val id: Long, val host: String, val port: Int) {
    /** The TCP connect time to host:port in ms (TcpLatencyProbe); a failed connect throws. */
    @Suppress("UNCHECKED_CAST")
    suspend fun probeTcp(): Int = coroutineScope(TcpLatencyProbe(this, null) as suspend CoroutineScope.() -> Int)
}
