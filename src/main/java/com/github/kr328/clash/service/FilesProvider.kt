/*
 * Exposes files/imported through the Storage Access Framework under one root whose document id is
 * profiles. Every id is turned into a File by file(), which refuses paths that resolve outside the
 * base folder. Every row is built by the add extension, which picks the display name, size, type
 * and flags. Child ids are relative paths such as folder/file, and rename accepts only ids that
 * contain a '/'.
 */
package com.github.kr328.clash.service

import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import app.profile.ProfileClient
import com.github.kr328.clash.service.data.Database
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

/**
 * The imported profiles' files as documents: one folder per profile (its name), holding its
 * configuration and provider files. Document ids are paths below files/imported.
 */
class FilesProvider : DocumentsProvider() {
    /**
     * Recomputed on each access from the provider's context, which is set once the provider is
     * attached.
     */
    private val base get() = File(context!!.filesDir, "imported")

    override fun onCreate() = true

    /**
     * A single root whose document id equals its root id, so browsing starts at ROOT.
     */
    override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(projection ?: ROOT_COLUMNS).apply {
        newRow().add(Root.COLUMN_ROOT_ID, ROOT).add(Root.COLUMN_DOCUMENT_ID, ROOT)
            .add(Root.COLUMN_TITLE, context!!.applicationInfo.loadLabel(context!!.packageManager))
            .add(Root.COLUMN_FLAGS, 0).add(Root.COLUMN_ICON, android.R.drawable.ic_menu_manage)
    }

    override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
        MatrixCursor(projection ?: ProfileClient.QUERY_COLUMNS).apply { add(documentId) }

    override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(projection ?: ProfileClient.QUERY_COLUMNS).apply {
            // Top-level children use their bare name as id, and deeper children use the parent id
            // plus '/'. For example, child b.yaml under id abc gets id abc/b.yaml. list() returns
            // null for a non-directory, and then no rows are added.
            file(parentDocumentId).list()?.sorted()?.forEach { add(if (parentDocumentId == ROOT) it else "$parentDocumentId/$it") }
        }

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode))

    override fun deleteDocument(documentId: String) {
        // deleteRecursively removes a folder together with its contents; a false result is
        // reported as not found.
        if (!file(documentId).deleteRecursively()) throw FileNotFoundException(documentId)
    }

    override fun renameDocument(documentId: String, displayName: String): String {
        val from = file(documentId)
        val to = File(from.parentFile, displayName)
        // An id without '/' is the root or a profile folder, and those are not renamed. For
        // example, abc/config.yaml renamed to x.yaml comes back as abc/x.yaml.
        if (documentId.indexOf('/') < 0 || !from.renameTo(to)) throw FileNotFoundException(documentId)
        return documentId.substringBeforeLast('/') + "/" + displayName
    }

    private fun file(documentId: String): File {
        val file = if (documentId == ROOT) base else File(base, documentId)
        // The canonical path resolves '..' and links, so an id such as ../x that lands outside
        // base is refused.
        if (!file.canonicalPath.startsWith(base.canonicalPath)) throw FileNotFoundException(documentId)
        return file
    }

    // A profile's folder shows the profile's name; files show their own.
    private fun MatrixCursor.add(documentId: String) {
        val file = file(documentId)
        // A missing file throws rather than skipping its row, so a single vanished entry fails the
        // whole query.
        if (!file.exists()) throw FileNotFoundException(documentId)
        val name = when {
            documentId == ROOT -> "profiles"
            // A folder named by a UUID shows that imported profile's name. If the name is not a
            // UUID, fromString throws; that case and a missing database row both fall back to the
            // folder's own name.
            file.isDirectory -> runCatching { Database.getDatabase().profileDao().queryImported(UUID.fromString(file.name))?.name }.getOrNull() ?: file.name
            else -> file.name
        }
        // Folders carry no flags, while files can be written, deleted and renamed. Every file
        // reports text/plain as its MIME type.
        newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, name)
            .add(Document.COLUMN_SIZE, file.length()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
            .add(Document.COLUMN_MIME_TYPE, if (file.isDirectory) Document.MIME_TYPE_DIR else "text/plain")
            .add(Document.COLUMN_FLAGS, if (file.isDirectory) 0 else Document.FLAG_SUPPORTS_WRITE or Document.FLAG_SUPPORTS_DELETE or Document.FLAG_SUPPORTS_RENAME)
    }

    companion object {
        /**
         * The same string serves as the root id, the root's document id and the root folder's
         * display name.
         */
        const val ROOT = "profiles"
        private val ROOT_COLUMNS = arrayOf(Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS, Root.COLUMN_ICON)
    }
}
