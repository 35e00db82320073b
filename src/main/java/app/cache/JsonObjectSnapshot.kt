/*
 * Holds a JSON object with its store time and version; isFresh is false whenever the store time is
 * zero or less.
 */
package app.cache

import org.json.JSONObject

data class JsonObjectSnapshot(
    val value: JSONObject,
    val updatedAt: Long,
    val cacheVersion: Int?
) {
    fun isFresh(ttlMillis: Long): Boolean =
        updatedAt > 0L && System.currentTimeMillis() - updatedAt <= ttlMillis
}
