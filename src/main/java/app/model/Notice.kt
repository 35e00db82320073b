/*
 * Holds a notice with id, title, content, optional tags and image URL.
 */
package app.model

data class Notice(
    val id: Int,
    val title: String,
    val content: String,
    val tags: String?,
    val imgUrl: String?,
    val createdAt: Long,
)
