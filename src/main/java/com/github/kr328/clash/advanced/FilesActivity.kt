/*
 * Browses a profile's document tree through the app's documents provider, keeping a stack of
 * folder IDs whose last entry is the folder on screen. Each loop pass lists that folder off the
 * main thread and shows it. It then waits for a back press or a design request. A request can push
 * a folder, open a file in an outside viewer, or rename or delete it, and the next pass lists the
 * folder again so the change appears. Back pops the stack, or finishes the activity once only the
 * root is left.
 */
package com.github.kr328.clash.advanced

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.DocumentsContract
import androidx.activity.addCallback
import app.background.BaseClashActivity
import app.common.IntentExtras
import app.events.DeleteFile
import app.events.FilesDesign
import app.events.OpenDirectory
import app.events.OpenFile
import app.events.RenameFile
import app.functions.ActionDispatcher
import app.model.FileEntry
import app.profile.DeleteDocumentAction
import app.profile.ProfileClient
import app.profile.RenameDocumentAction
import app.provider.ProviderAuthorities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

/**
 * The files of a profile (the intent's UUID) through the documents provider: folders opened,
 * files viewed, renamed or deleted; back goes up a folder.
 */
class FilesActivity : BaseClashActivity<FilesDesign>() {
    /**
     * Unlimited capacity means the callback's trySend never drops a press; presses queue up and
     * each one pops one folder in turn.
     */
    private val back = Channel<Unit>(Channel.UNLIMITED)

    override suspend fun main() {
        // Without a UUID there is no root folder, so the activity finishes and main returns at
        // once.
        val uuid = intent.getStringExtra(IntentExtras.EXTRA_UUID) ?: return finish()
        val client = ProfileClient(this)
        val design = FilesDesign(this)
        setContentDesign(design)
        // Once this callback is registered, back no longer finishes the activity by default; it
        // only signals the loop, which decides between popping and finishing.
        onBackPressedDispatcher.addCallback(this) { back.trySend(Unit) }

        // The profile UUID itself serves as the root document ID; for example, opening folders a
        // and then b gives [uuid, a, b], and two back presses return to [uuid].
        val folders = ArrayDeque(listOf(uuid))
        while (isActive) {
            // The listing is redone after every handled event, including a skipped rename or a
            // failed open, so the screen always reflects the provider's current state.
            design.swapFiles(withContext(Dispatchers.IO) { list(folders.last()) })
            select<Unit> {
                back.onReceive {
                    // With a single entry the stack holds only the root, so back leaves the screen
                    // instead of emptying the stack.
                    if (folders.size > 1) folders.removeLast() else finish()
                }
                design.requests.onReceive {
                    when (it) {
                        is OpenDirectory -> folders.addLast(it.file.id)
                        is OpenFile -> try {
                            // The viewer is given a documents-provider URI with read permission
                            // granted, and the type is always text/plain, whatever the file holds.
                            startActivity(
                                Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(DocumentsContract.buildDocumentUri(ProviderAuthorities.DOCUMENTS, it.file.id), "text/plain")
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            )
                        } catch (e: ActivityNotFoundException) {
                            // When no app can handle the view intent, the user sees the exception
                            // message, or the exception's string when it has no message, and
                            // browsing continues.
                            design.showToast(e.message ?: e.toString(), 1)
                        }
                        is RenameFile -> {
                            // Suspends until the user answers the name dialog.
                            val name = design.requestName(it.file)
                            // An unchanged or blank name skips the rename; for example, keeping
                            // "config.yaml" as "config.yaml" runs nothing.
                            if (name != it.file.name && name.isNotBlank()) {
                                run(RenameDocumentAction(client, it.file.id, name, null))
                            }
                        }
                        is DeleteFile -> run(DeleteDocumentAction(client, it.file.id, null))
                    }
                }
            }
        }
    }

    /**
     * The action is cast to a suspending block and run on the IO dispatcher, so anything passed
     * here must be such a block or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun run(action: Any) = withContext(Dispatchers.IO, action as suspend CoroutineScope.() -> Any?)

    // Folders first, then by name (ActionDispatcher kinds 11 and 12).
    @Suppress("UNCHECKED_CAST")
    private fun list(documentId: String): List<FileEntry> {
        // Lists the children of the given document ID; a null cursor from the query becomes an
        // empty list through orEmpty.
        val uri = DocumentsContract.buildChildDocumentsUri(ProviderAuthorities.DOCUMENTS, documentId)
        val files = contentResolver.query(uri, ProfileClient.QUERY_COLUMNS, null, null)?.use { cursor ->
            generateSequence {
                // The sequence ends at the first null, that is, when the cursor has no more rows.
                // toList runs inside use, before the cursor closes. Columns are read by position,
                // so they must follow the order of QUERY_COLUMNS.
                if (!cursor.moveToNext()) null
                else FileEntry(
                    cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                    cursor.getString(4) == DocumentsContract.Document.MIME_TYPE_DIR,
                )
            }.toList()
        }.orEmpty()
        return files.sortedWith(compareBy(ActionDispatcher(11) as (FileEntry) -> Comparable<*>?, ActionDispatcher(12) as (FileEntry) -> Comparable<*>?))
    }
}
