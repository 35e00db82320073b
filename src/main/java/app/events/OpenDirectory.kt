package app.events

import app.model.FileEntry

/**
 * The user opened a folder of the files screen.
 */
data class OpenDirectory(val file: FileEntry) : FileRequest()
