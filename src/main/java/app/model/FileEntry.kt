/*
 * Describes one file or directory entry by id, name, size and modification time, and toString
 * labels it File.
 */
package app.model

data class FileEntry(
    val id: String,
    val name: String,
    val size: Long,
    val lastModified: Long,
    val isDirectory: Boolean,
) {
    override fun toString(): String =
        "File(id=$id, name=$name, size=$size, lastModified=$lastModified, isDirectory=$isDirectory)"
}
