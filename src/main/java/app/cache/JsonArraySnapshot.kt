/*
 * Holds a JSON array together with its store time and an optional cache version.
 */
package app.cache

import org.json.JSONArray

data class JsonArraySnapshot(
    val value: JSONArray,
    val updatedAt: Long,
    val cacheVersion: Int?
)
