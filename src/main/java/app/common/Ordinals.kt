package app.common

/**
 * ordinal of an enum that the shrinker turned into ints (ordinal + 1).
 */
object Ordinals {
    @JvmStatic
    fun ordinal(value: Int): Int = value - 1
}
