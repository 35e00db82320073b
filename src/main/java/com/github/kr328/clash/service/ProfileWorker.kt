/*
 * Runs as a foreground service. Each start command posts a placeholder notice, runs the profile
 * updates in a coroutine and then stops that start's id. run() picks the profiles and updates them
 * one at a time, each with its own notice. After each update it waits on a PendingHolder handler,
 * and it calls ProfileReceiverHolder.runLocked() last, even when single updates have failed.
 */
package com.github.kr328.clash.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.util.Log
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch
import solterix.ManagedService
import solterix.PendingHolder
import solterix.ProfileManager
import solterix.ProfileReceiverHolder

/**
 * Updates profiles in the background: the one an alarm names, or every profile whose interval
 * has passed; then plans the next updates and stops.
 */
class ProfileWorker : ManagedService() {
    override fun onBind(intent: Intent?) = null

    /**
     * A service started in the foreground has to call startForeground promptly, so that call comes
     * before any work. START_NOT_STICKY means the system does not restart the worker after its
     * process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        // Notification channels exist only from API 26, where the builder needs one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "Profiles", NotificationManager.IMPORTANCE_LOW))
        }
        startForeground(NOTIFICATION_ID, notification("…"))
        launch {
            // A missing extra gives null, which makes run() scan for due profiles. A malformed
            // string makes UUID.fromString throw.
            run(intent?.getStringExtra(ProfileReceiverHolder.EXTRA_UUID)?.let(UUID::fromString))
            // stopSelf(startId) stops the service only if no later start command has arrived, so
            // an overlapping start keeps it alive.
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    /**
     * Updates [uuid], or all profiles that are due when it is null.
     */
    suspend fun run(uuid: UUID?) {
        val profiles = ProfileManager(this)
        val now = System.currentTimeMillis()
        // Example: with updatedAt 1 000 000 and interval 3 600 000 ms, the profile is due once now
        // reaches 4 600 000. A profile with interval 0, or one not imported, is never picked by
        // the scan.
        val due = if (uuid != null) listOf(uuid)
        else profiles.queryProfiles().filter { it.imported && it.interval > 0 && it.updatedAt + it.interval <= now }.map { it.uuid }
        due.forEachIndexed { index, id ->
            val name = profiles.queryProfileDetail(id)?.name ?: return@forEachIndexed
            // Per-profile ids start above the worker's own notice: the third due profile (index 2)
            // gets 102.
            val notificationId = NOTIFICATION_ID + 1 + index
            getSystemService(NotificationManager::class.java).notify(notificationId, notification(name))
            try {
                profiles.updateProfile(id)
            } catch (e: Exception) {
                Log.w("ClashMetaForAndroid", "Update profile $name: $e", e)
            }
            // The notification of this profile goes when its update is over.
            suspendCoroutineUninterceptedOrReturn<Any?> { (PendingHolder(this, notificationId, null) as Function2<Any?, Continuation<Any?>, Any?>).invoke(this, it) }
        }
        ProfileReceiverHolder.runLocked()
    }

    private fun notification(text: String): Notification =
        (if (Build.VERSION.SDK_INT >= 26) Notification.Builder(this, CHANNEL) else @Suppress("DEPRECATION") Notification.Builder(this))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(applicationInfo.loadLabel(packageManager))
            .setContentText(text)
            .build()

    companion object {
        const val CHANNEL = "profile_worker"
        const val NOTIFICATION_ID = 100
    }
}
