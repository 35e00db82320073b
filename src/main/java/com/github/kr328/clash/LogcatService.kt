package com.github.kr328.clash

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import app.background.LogcatWriter
import com.github.kr328.clash.core.model.LogMessage
import com.github.kr328.clash.service.RemoteService
import kotlinx.coroutines.launch
import solterix.ManagedService

/**
 * Captures the core's log into cache/logs while it runs ([L]), keeping the latest lines in [cache]
 * for the log screen.
 */
class LogcatService : ManagedService() {
    val cache = Cache()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            launch { with(LogcatWriter(binder, this@LogcatService)) { run() } }
        }

        override fun onServiceDisconnected(name: ComponentName?) = stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        L = true
        bindService(Intent(this, RemoteService::class.java), connection, BIND_AUTO_CREATE)
    }

    override fun onBind(intent: Intent?): IBinder = CacheBinder()

    override fun onDestroy() {
        L = false
        unbindService(connection)
        super.onDestroy()
    }

    /** What the log screen binds: the running capture's [cache]. */
    inner class CacheBinder : Binder() {
        val cache: Cache get() = this@LogcatService.cache
    }

    /** The latest log lines, at most [CAPACITY]. */
    class Cache {
        private val lines = ArrayDeque<LogMessage>()

        @Synchronized
        fun append(message: LogMessage) {
            if (lines.size == CAPACITY) lines.removeFirst()
            lines.addLast(message)
        }

        @Synchronized
        fun snapshot(): List<LogMessage> = lines.toList()
    }

    companion object {
        const val CAPACITY = 500

        /** Whether the capture runs. */
        @Volatile
        var L = false
    }
}
