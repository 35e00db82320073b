package app.events

import app.model.FileEntry

/**
 * The user asked to delete a file of the files screen.
 */
data class DeleteFile(val file: FileEntry) : FileRequest()
