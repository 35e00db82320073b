/*
 * Reads JSON arrays and objects through two cache levels: the in-memory ResponseCache map first,
 * then the persistent BusinessCache, with a persistent hit copied back into memory. Each load
 * returns a CachedResource whose codes separate a miss (1, 1) from an entry within its TTL (2, 2)
 * and an older one (3, 3). storeArray writes both levels with the current time and returns codes 2
 * and 4.
 */
package app.analytics

import app.common.BusinessCache
import app.api.ResponseCache
import app.api.CacheEntry
import app.cache.JsonArraySnapshot
import app.cache.JsonObjectSnapshot
import app.model.CachedResource
import org.json.JSONArray
import org.json.JSONObject

object ApiCache {
    @JvmStatic
    fun loadArray(key: String, ttlMs: Long): CachedResource {
        // A memory entry whose raw text fails to parse, or whose version is not 1, counts as
        // absent rather than as an error.
        var snapshot = ResponseCache.cache[key]?.let {
            runCatching { JsonArraySnapshot(JSONArray(it.raw), it.updatedAt, it.cacheVersion) }
                .getOrNull()
                ?.takeIf { v -> v.cacheVersion == 1 }
        }
        if (snapshot == null) {
            snapshot = BusinessCache.readRaw(key)?.let { raw ->
                val version = BusinessCache.readVersion(key)
                // On the array path, a persistent entry with any version other than 1 is also a
                // miss.
                if (version == 1) {
                    runCatching { JsonArraySnapshot(JSONArray(raw), BusinessCache.readUpdatedAt(key), version) }.getOrNull()
                } else {
                    null
                }
            }
            if (snapshot == null) {
                return CachedResource(null, null, 1, null, 1)
            }
            // Putting the entry back in memory lets the next call skip the persistent read.
            ResponseCache.cache[key] = CacheEntry(snapshot.value.toString(), snapshot.updatedAt, snapshot.cacheVersion)
        }
        // The entry is fresh only when its timestamp is positive and lies within ttlMs of now. For
        // example, updatedAt 10_000, now 15_000 and ttlMs 5_000 gives 5_000 <= 5_000, so it is
        // fresh. A zero timestamp is always stale.
        return if (snapshot.updatedAt > 0L && System.currentTimeMillis() - snapshot.updatedAt <= ttlMs) {
            CachedResource(
                JSONArray(snapshot.value.toString()),
                snapshot.updatedAt,
                2,
                snapshot.cacheVersion,
                2,
            )
        } else {
            CachedResource(JSONArray(snapshot.value.toString()), snapshot.updatedAt, 3, snapshot.cacheVersion, 3)
        }
    }

    fun loadObject(key: String, ttlMs: Long): CachedResource {
        var snapshot = ResponseCache.cache[key]?.let {
            runCatching { JsonObjectSnapshot(JSONObject(it.raw), it.updatedAt, it.cacheVersion) }
                .getOrNull()
                ?.takeIf { v -> v.cacheVersion == 1 }
        }
        if (snapshot == null) {
            // A persistent miss returns the miss result at once. On this path the freshness test
            // is left to isFresh.
            snapshot = BusinessCache.readObject(key) ?: return CachedResource(null, null, 1, null, 1)
            ResponseCache.store(key, snapshot.value, snapshot.updatedAt, snapshot.cacheVersion)
        }
        return if (snapshot.isFresh(ttlMs)) {
            CachedResource(
                JSONObject(snapshot.value.toString()),
                snapshot.updatedAt,
                2,
                snapshot.cacheVersion,
                2,
            )
        } else {
            CachedResource(JSONObject(snapshot.value.toString()), snapshot.updatedAt, 3, snapshot.cacheVersion, 3)
        }
    }

    fun storeArray(key: String, array: JSONArray, cacheVersion: Int?): CachedResource {
        val updatedAt = System.currentTimeMillis()
        // Both levels get the same timestamp, so a later load sees the same updatedAt whichever
        // level answers.
        BusinessCache.writeArray(key, array.toString(), updatedAt, cacheVersion)
        ResponseCache.cache[key] = CacheEntry(array.toString(), updatedAt, cacheVersion)
        return CachedResource(JSONArray(array.toString()), updatedAt, 2, cacheVersion, 4)
    }
}
