package app.api

import org.json.JSONArray

/**
 * The panel's server lists at one moment: nodes is every server shown (/user/server/list),
 * activeNodes the servers this account may connect to now (/user/server/fetch).
 */
data class ServerSnapshot(
    val nodes: JSONArray,
    val activeNodes: JSONArray,
    val updatedAt: Long,
)
