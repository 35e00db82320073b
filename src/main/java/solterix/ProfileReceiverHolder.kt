package solterix

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.main.AppScope
import com.github.kr328.clash.service.ProfileReceiver
import intents.IntentActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Plans the automatic profile updates: one alarm per profile with an interval, at its last update
 * plus the interval, which starts ProfileWorker through ProfileReceiver.
 */
class ProfileReceiverHolder {
    private val lock = Mutex()

    suspend fun processProfiles(context: Context?) = withContext(Dispatchers.IO) {
        val ctx = context ?: AppScope.application
        lock.withLock {
            val alarms = ctx.getSystemService(AlarmManager::class.java)
            for (entry in ProfileReceiver.store.autoUpdating()) {
                val intent = Intent(IntentActions.ACTION_START_PROFILE_WORKER)
                    .setClass(ctx, ProfileReceiver::class.java)
                    .putExtra(EXTRA_UUID, entry.uuid.toString())
                val pending = PendingIntent.getBroadcast(ctx, entry.uuid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                alarms.set(AlarmManager.RTC, entry.createdAt + entry.interval, pending)
            }
        }
    }

    companion object {
        const val EXTRA_UUID = "uuid"

        /**
         * Plans the updates again with the application context.
         */
        @JvmStatic
        suspend fun runLocked() = ProfileReceiver.workerScheduler.processProfiles(null)
    }
}
