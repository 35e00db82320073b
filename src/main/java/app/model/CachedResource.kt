/*
 * Carries cached data with its update time, version and two integer codes for freshness and
 * status, and toString turns those codes into names.
 */
package app.model

data class CachedResource(
    @JvmField val data: Any? = null,
    @JvmField val updatedAt: Long? = null,
    @JvmField val freshness: Int = 1,
    @JvmField val cacheVersion: Int? = null,
    @JvmField val cacheStatus: Int = 1,
) {
    fun hasData(): Boolean = data != null
    
    /**
     * With no data, only the status becomes EMPTY and freshness is kept. With data, it becomes
     * STALE and REFRESH_FAILED, so freshness=2, cacheStatus=2 gives freshness=3, cacheStatus=5.
     */
    fun resolveStatus(): CachedResource {
        return if (!hasData()) {
            // 1 = EMPTY
            copy(cacheStatus = 1)
        } else {
            // freshness 3 = STALE, status 5 = REFRESH_FAILED
            copy(freshness = 3, cacheStatus = 5)
        }
    }

    override fun toString(): String {
        // Codes outside the listed values print as the text null.
        val freshnessName = when (freshness) {
            1 -> "NONE"
            2 -> "FRESH"
            3 -> "STALE"
            else -> "null"
        }
        val statusName = when (cacheStatus) {
            1 -> "EMPTY"
            2 -> "HIT"
            3 -> "EXPIRED"
            4 -> "REFRESHED"
            5 -> "REFRESH_FAILED"
            else -> "null"
        }
        return "CachedResource(data=$data, updatedAt=$updatedAt, freshness=$freshnessName" +
            ", cacheVersion=$cacheVersion, cacheStatus=$statusName)"
    }
}
