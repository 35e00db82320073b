package app.text

/** Prefix checks and replacement on strings (Kotlin's text functions, by one name for Java). */
object StringPrefixUtils {
    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)

    /** Same as [startsWith]. */
    @JvmStatic
    fun startsWithIgnoreCase(text: String, prefix: String, ignoreCase: Boolean): Boolean = startsWith(text, prefix, ignoreCase)

    /** True when [text] starts with [prefix]. */
    @JvmStatic
    fun matchesPrefix(text: String, prefix: String): Boolean = text.startsWith(prefix)

    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String, ignoreCase: Boolean): String =
        text.replace(oldValue, newValue, ignoreCase)
}
