package app.text

/** String checks and cuts the app's Java and Kotlin code calls by one name (Kotlin's text functions). */
object StringUtils {
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)

    @JvmStatic
    fun containsChar(text: CharSequence, char: Char): Boolean = text.contains(char)

    /** [defaults] is the default-argument mask of the call (4: ignoreCase left at false, as at every caller). */
    @JvmStatic
    fun indexOfChar(text: CharSequence, char: Char, startIndex: Int, @Suppress("UNUSED_PARAMETER") defaults: Int): Int =
        text.indexOf(char, startIndex)

    @JvmStatic
    fun split(text: CharSequence, delimiters: CharArray): List<String> = text.split(*delimiters)

    @JvmStatic
    fun startsWithSlash(text: String): Boolean = text.startsWith("/")

    @JvmStatic
    fun substringBefore(text: String, delimiter: String): String = text.substringBefore(delimiter)

    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()

    /** Drops the characters of [chars] from both ends. */
    @JvmStatic
    fun trimSpaces(text: String, chars: String): String = text.trim { it in chars }

    /** The first [length] characters. */
    @JvmStatic
    fun truncate(length: Int, text: String): String = text.take(length)

    /** An analytics parameter: trimmed and cut to [length] characters. */
    @JvmStatic
    fun sanitizeParam(length: Int, text: String): String = text.trim().take(length)

    /** The text split into its lines. */
    @JvmStatic
    fun sanitize(text: String): List<String> = text.lines()
}
