package app.enums

/**
 * Members of enums that the shrinker turned into ints (ordinal + 1, 0 for null).
 */
object UnboxedEnums {
    /** hashCode of an unboxed enum value. */
    @JvmStatic
    fun hashCodeOf(value: Int): Int = value.hashCode()
}
