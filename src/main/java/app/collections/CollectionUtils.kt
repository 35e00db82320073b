package app.collections

/** Collection helpers (Kotlin's collection functions, by one name for Java). */
object CollectionUtils {
    /** The first [n] elements of [array], or all of them when it is shorter. */
    @JvmStatic
    fun <T> takeFirst(array: Array<T>, n: Int): List<T> = array.take(n)

    /** Adds every element of [array] to [destination] and returns it. */
    @JvmStatic
    fun <T, C : MutableCollection<in T>> toCollection(array: Array<out T>, destination: C): C = array.toCollection(destination)

    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = elements.asList()
}
