package app.api

/**
 * One in-memory cache entry: the raw JSON text, when it was stored (epoch ms) and its cache
 * version.
 */
data class CacheEntry(
    val raw: String,
    val updatedAt: Long,
    val cacheVersion: Int?,
)
