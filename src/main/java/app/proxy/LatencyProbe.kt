/*
 * Runs one node's TCP probe on the IO dispatcher and returns its id with the delay, or -1 if the
 * probe throws.
 */
package app.proxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LatencyProbe(private val node: DirectProbeTarget) {

    suspend fun probe(): Pair<Long, Int> {
        val delay = runCatching {
            withContext(Dispatchers.IO) {
                node.probeTcp()
            }
        }.getOrDefault(-1)
        return Pair(node.id, delay)
    }
}
