/*
 * Shows a log capture in one of two modes. A saved file is read once on the IO dispatcher, and the
 * screen then just waits. Live mode binds to LogcatService, suspends until the binder arrives, and
 * every REFRESH_MILLIS redraws from the service's cache snapshot. Any request from the design
 * stops the service and closes the screen. The finally block releases the binding however the loop
 * ends.
 */
package com.github.kr328.clash.advanced

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.background.BaseClashActivity
import app.design.LogcatViewModel
import com.github.kr328.clash.LogcatService
import com.github.kr328.clash.core.model.LogMessage
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The lines of a log capture: with [EXTRA_FILE_NAME], those of that file of cache/logs; without
 * it, those of the running capture (LogcatService), followed as they come until it is stopped.
 */
class LogcatActivity : BaseClashActivity<LogcatViewModel>() {
    override suspend fun main() {
        val fileName = intent.getStringExtra(EXTRA_FILE_NAME)
        if (fileName != null) showFile(fileName) else follow()
    }

    private suspend fun showFile(fileName: String) {
        val design = LogcatViewModel(this, false)
        setContentDesign(design)
        // Resolves to cacheDir/logs/fileName. readLines throws if the file is missing, and nothing
        // here catches it.
        design.patchMessages(withContext(Dispatchers.IO) { readLog(File(File(cacheDir, "logs"), fileName)) })
        // Keeps main suspended so the shown file stays on screen until the activity's scope is
        // cancelled.
        awaitCancellation()
    }

    private suspend fun follow() {
        val design = LogcatViewModel(this, true)
        setContentDesign(design)
        // Declared outside the suspending wait so the finally block can unbind even when
        // cancellation comes before the service connects.
        var connection: ServiceConnection? = null
        try {
            val service = suspendCancellableCoroutine<LogcatService.CacheBinder> { coroutine ->
                connection = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
                        // A wait that has already been cancelled is not resumed, and neither is
                        // one resumed by an earlier connection, since resuming twice would throw.
                        if (coroutine.isActive) coroutine.resume(binder as LogcatService.CacheBinder)
                    }

                    // When the service goes away the screen closes, since there is nothing left to
                    // follow.
                    override fun onServiceDisconnected(name: ComponentName?) = finish()
                }
                bindService(Intent(this, LogcatService::class.java), connection!!, Context.BIND_AUTO_CREATE)
            }
            while (isActive) {
                design.patchMessages(service.cache.snapshot())
                // Waits up to REFRESH_MILLIS for a request. A timeout gives null and leads to
                // another redraw, while any request, whatever it holds, stops the capture.
                if (withTimeoutOrNull(REFRESH_MILLIS) { design.requests.receive() } != null) {
                    stopService(Intent(this, LogcatService::class.java))
                    finish()
                }
            }
        } finally {
            // Unbinds only if the wait had created the connection.
            connection?.let { unbindService(it) }
        }
    }

    companion object {
        const val EXTRA_FILE_NAME = "file_name"

        private const val REFRESH_MILLIS = 500L

        /** The lines LogcatWriter wrote, each time:LEVEL:text with the time in ms. */
        fun readLog(file: File): List<LogMessage> = file.readLines().mapNotNull { line ->
            val parts = line.split(':', limit = 3)
            // The limit of 3 keeps colons inside the text, so "1700:Info:a:b" gives time 1700,
            // level Info and text "a:b". A line without a numeric first field is dropped.
            val time = parts.getOrNull(0)?.toLongOrNull() ?: return@mapNotNull null
            // The level must match an enum name exactly; anything else, or a missing field,
            // becomes Unknown.
            val level = LogMessage.Level.values().firstOrNull { it.name == parts.getOrNull(1) } ?: LogMessage.Level.Unknown
            LogMessage(level, parts.getOrNull(2) ?: "", Date(time))
        }
    }
}
