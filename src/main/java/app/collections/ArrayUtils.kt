package app.collections

/** Lists over arrays (Kotlin's collection functions, by one name for Java). */
object ArrayUtils {
    /** A fixed-size list backed by [array]. */
    @JvmStatic
    fun <T> asList(array: Array<T>): List<T> = array.asList()

    /** A read-only copy of [array]'s elements. */
    @JvmStatic
    fun <T> listOf(array: Array<T>): List<T> = array.toList()

    /** Thrown when an index counter passes Int.MAX_VALUE. */
    @JvmStatic
    fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")
}
