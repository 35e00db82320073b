/*
 * Starts one async probe per node in the caller's scope and waits for all of them.
 */
package app.proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class LatencyProbeAll(
    private val nodes: List<DirectProbeTarget>
) {
    suspend fun CoroutineScope.probeAll(): Map<Long, Int> {
        val jobs = nodes.map { node ->
            async { LatencyProbe(node).probe() }
        }
        // When two nodes share an id, toMap keeps the later node's result.
        return jobs.awaitAll().toMap()
    }
}
