package app.cache

/**
 * The freshness codes of CachedResource.freshness.
 */
object CacheFreshness {
    const val MISSING = 1
    const val FRESH = 2
    const val STALE = 3
}
