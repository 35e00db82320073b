/*
 * Request event carrying the FileEntry to rename, as a FileRequest subtype.
 */
package app.events

import app.model.FileEntry

data class RenameFile(val file: FileEntry) : FileRequest()
