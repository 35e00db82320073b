/*
 * Pairs a numeric response code with its text body, both exposed as plain Java fields.
 */
package app.cache

data class TextResponse(
    @JvmField val code: Int,
    @JvmField val body: String
)
