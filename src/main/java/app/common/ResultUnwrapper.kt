package app.common

/**
 * The first step of a resumed suspend body: a failed result is thrown. Java frames pass the raw
 * resumed value, which is what a Result is on the JVM.
 */
object ResultUnwrapper {
    @JvmStatic
    @JvmName("throwOnFailure")
    fun throwOnFailure(result: Result<Any?>) {
        result.getOrThrow()
    }

    /** Same as [throwOnFailure]. */
    @JvmStatic
    @JvmName("unwrap")
    fun unwrap(result: Result<Any?>) = throwOnFailure(result)
}
