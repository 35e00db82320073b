package app.logcat

import android.content.Context
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File

/**
 * A capture of the core's log: cache/logs/clash-<start time in ms>.log, written through [buffer].
 */
class LogFile(context: Context) : Closeable {
    val file = File(File(context.cacheDir, "logs"), "clash-${System.currentTimeMillis()}.log")

    val buffer: BufferedWriter = file.bufferedWriter()

    override fun close() = buffer.close()
}
