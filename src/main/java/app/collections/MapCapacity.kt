package app.collections

/** Map builders from key/value pairs, and the capacity a hash map needs for a number of entries. */
object MapCapacity {
    /** A capacity that holds [expectedSize] entries without a rehash at the default load factor. */
    @JvmStatic
    fun forSize(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }

    /** An insertion-ordered map of the pairs; a later pair replaces an earlier one with the same key. */
    @JvmStatic
    fun of(vararg pairs: Pair<Any?, Any?>): LinkedHashMap<Any?, Any?> = linkedMapOf(*pairs)

    @JvmStatic
    fun mapOf(vararg pairs: Pair<Any?, Any?>): Map<Any?, Any?> = kotlin.collections.mapOf(*pairs)

    /** Same as [mapOf]. */
    @JvmStatic
    fun mapOfInternal(vararg pairs: Pair<Any?, Any?>): Map<Any?, Any?> = kotlin.collections.mapOf(*pairs)
}
