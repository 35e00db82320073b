/*
 * Lists the captured log files, loaded on the IO dispatcher and sorted newest first, then answers
 * the design's requests in a loop. Starting a capture launches LogcatService and the live
 * LogcatActivity, then closes this screen. Opening a file passes its name to LogcatActivity.
 * Deleting all files runs ClearLogsTask only after confirmation, then reloads the list.
 */
package com.github.kr328.clash.advanced

import android.content.Intent
import app.background.BaseClashActivity
import app.design.LogsViewModel
import app.model.LogFile
import app.ui.ClearLogsTask
import app.ui.LoadLogFilesTask
import com.github.kr328.clash.LogcatService
import com.github.kr328.clash.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * The captured log files (cache/logs): opens one, starts a new capture, or deletes them all.
 */
class LogsActivity : BaseClashActivity<LogsViewModel>() {
    override suspend fun main() {
        val design = LogsViewModel(this)
        setContentDesign(design)
        design.patchLogs(loadFiles())

        while (isActive) {
            when (val request = design.requests.receive()) {
                LogsViewModel.Request.StartLogcat -> {
                    startService(Intent(this, LogcatService::class.java))
                    startActivity(Intent(this, LogcatActivity::class.java))
                    // Closing here means this list is never shown again with the new capture still
                    // missing from it.
                    finish()
                }
                LogsViewModel.Request.DeleteAll -> {
                    if (design.confirm(R.string.adv_logs_clear_confirm)) {
                        // Runs the clear task on the IO dispatcher. The list is loaded again
                        // afterwards so the design shows what remains.
                        withContext(Dispatchers.IO, ClearLogsTask(this, null) as suspend CoroutineScope.() -> Unit)
                        design.patchLogs(loadFiles())
                    }
                }
                is LogsViewModel.Request.OpenFile -> startActivity(
                    Intent(this, LogcatActivity::class.java).putExtra(LogcatActivity.EXTRA_FILE_NAME, request.file.fileName),
                )
            }
        }
    }

    /** The files of cache/logs, newest first. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun loadFiles(): List<LogFile> =
        withContext(Dispatchers.IO, LoadLogFilesTask(this, null) as suspend CoroutineScope.() -> List<LogFile>)
            .sortedByDescending { it.date }

    companion object {
        @JvmField
        val initMarker = 0
    }
}
