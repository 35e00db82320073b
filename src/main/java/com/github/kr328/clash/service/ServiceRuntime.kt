/*
 * Drives a proxy service's life. create() sets up the core, goes foreground and registers the
 * close receiver, then loads the profile in a coroutine. Only a load and start() that both succeed
 * mark the service running, broadcast that state and register the reload receiver. destroy()
 * undoes these. load() serves both the first start and every reload, reporting failures through
 * onLoadFailed and a broadcast.
 */
package com.github.kr328.clash.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.format.Formatter
import android.util.Log
import androidx.core.content.ContextCompat
import app.broadcast.ClashActions
import com.github.kr328.clash.service.clash.module.CloseModule
import com.github.kr328.clash.service.clash.module.ConfigurationModule
import com.github.kr328.clash.service.data.Database
import core.ClashCore
import intents.Intents
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import solterix.ServiceStatusWriter
import store.ServiceStore

/**
 * What TunService and SolteRix share: the foreground notice, loading the active profile (again
 * when it or the override changes), the running state and the state broadcasts, stopping on request.
 */
class ServiceRuntime(
    private val service: Service,
    private val scope: CoroutineScope,
    private val onLoadFailed: suspend (ConfigurationModule.LoadException) -> Unit,
) {
    /**
     * Registered in create() and unregistered in destroy().
     */
    private val close = CloseModule(service, scope)
    /**
     * Each broadcast starts its own load. A failed reload reports through onLoadFailed but leaves
     * the service and its running state as they are.
     */
    private val reload = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            scope.launch { load() }
        }
    }

    /**
     * Starts in the foreground, loads the profile, then [start]s the core's front end (TUN or
     * listener); the service stops when loading fails.
     */
    fun create(start: suspend () -> Unit) {
        // The core needs its home directory before ConfigurationModule loads into it.
        ClashCore.init(File(service.filesDir, "clash"))
        // Runs synchronously, before any coroutine, so the foreground notice is up at once.
        foreground()
        close.register()
        scope.launch {
            // If start() throws, its message is wrapped as a LoadException so callers see one kind
            // of failure. The service then stops without ever being marked running.
            if (load()) {
                try {
                    start()
                } catch (e: Exception) {
                    onLoadFailed(ConfigurationModule.LoadException(e.message ?: e.toString()))
                    service.stopSelf()
                    return@launch
                }
                // The running state, the broadcast and the reload receiver are set up only after
                // start() has succeeded.
                ServiceStatusWriter.setServiceRunning(true)
                broadcast(ClashActions.ACTION_6)
                // Not exported, so only ClashActions.ACTION_2 and override-changed broadcasts from
                // inside the app trigger a reload.
                ContextCompat.registerReceiver(service, reload, IntentFilter(ClashActions.ACTION_2).apply { addAction(Intents.ACTION_OVERRIDE_CHANGED) }, ContextCompat.RECEIVER_NOT_EXPORTED)
                // The network settings' traffic in the notification: the rate, each second while running.
                if (ServiceStore(service).readNinthToggle()) scope.launch {
                    // This loop runs until the scope is cancelled. It reuses NOTIFICATION_ID, so
                    // it replaces the text of the foreground notice. The rate is shown as a short
                    // file size followed by "/s".
                    while (true) {
                        service.getSystemService(NotificationManager::class.java)
                            .notify(NOTIFICATION_ID, notification("${Formatter.formatShortFileSize(service, ClashCore.queryTrafficNow())}/s"))
                        delay(1000)
                    }
                }
            } else {
                service.stopSelf()
            }
        }
    }

    /**
     * The reload receiver may never have been registered, for example after a failed load.
     * unregisterReceiver would then throw, which is why that call is wrapped in runCatching.
     */
    fun destroy() {
        close.unregister()
        runCatching { service.unregisterReceiver(reload) }
        // The core drops the loaded configuration and session state before the stopped state is
        // published.
        ClashCore.reset()
        ServiceStatusWriter.setServiceRunning(false)
        broadcast(ClashActions.ACTION_4)
    }

    /**
     * Only LoadException is caught here; other exceptions from the load or the database query
     * propagate to the caller.
     */
    private suspend fun load(): Boolean = try {
        val uuid = ConfigurationModule(service).load()
        // Null when the profile is not in the imported table.
        StatusProvider.currentProfile = Database.getDatabase().profileDao().queryImported(uuid)?.name
        true
    } catch (e: ConfigurationModule.LoadException) {
        Log.w("ClashMetaForAndroid", "Load profile: ${e.message}")
        onLoadFailed(e)
        broadcast(ClashActions.ACTION_3)
        false
    }

    /**
     * setPackage limits the broadcast to this app's own receivers.
     */
    private fun broadcast(action: String) = service.sendBroadcast(Intent(action).setPackage(service.packageName))

    private fun foreground() {
        val manager = service.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, service.applicationInfo.loadLabel(service.packageManager), NotificationManager.IMPORTANCE_LOW))
        }
        // A null text leaves only the app label as the title.
        service.startForeground(NOTIFICATION_ID, notification(null))
    }

    private fun notification(text: String?) =
        (if (Build.VERSION.SDK_INT >= 26) Notification.Builder(service, CHANNEL) else @Suppress("DEPRECATION") Notification.Builder(service))
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(service.applicationInfo.loadLabel(service.packageManager))
            .setContentText(text)
            .setOngoing(true)
            .build()

    companion object {
        const val CHANNEL = "clash_status"
        const val NOTIFICATION_ID = 1
    }
}
