package app.cache

/**
 * Status code paired with the raw body text.
 */
data class TextResponse(
    val code: Int,
    val body: String
)
