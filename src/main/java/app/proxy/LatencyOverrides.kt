/*
 * Two latency lookup maps, one keyed by numeric id, one by name; both default empty.
 */
package app.proxy

data class LatencyOverrides(
    val byId: Map<Long, Int> = emptyMap(),
    val byName: Map<String, Int> = emptyMap()
)
