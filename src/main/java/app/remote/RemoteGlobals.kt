package app.remote

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import app.background.ClashState
import app.broadcast.ClashActions
import app.main.AppScope
import app.profile.AppGlobals
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.SendChannel

/**
 * The app's link to the service: the RemoteService binding and the receiver of the service's
 * state broadcasts (bound and registered by ActionDispatcher kind 13).
 */
object RemoteGlobals {
    val receiverState = ReceiverState()
    val connection = Connection()

    class ReceiverState {
        val application: Application get() = AppScope.application

        @Volatile
        var registered = false

        @Volatile
        var statusAvailable = false

        /** Where the state events go: the open screens add their channel. */
        val listeners = CopyOnWriteArraySet<SendChannel<ClashState>>()

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val state = ClashState.values().getOrNull(ClashActions.ALL.indexOf(intent.action)) ?: return
                when (state) {
                    ClashState.ClashStart -> clashRunning(true)
                    ClashState.ClashStop -> clashRunning(false)
                    else -> Unit
                }
                listeners.forEach { it.trySend(state) }
            }
        }

        private fun clashRunning(running: Boolean) {
            statusAvailable = running
            RemoteGlobals.clashRunning = running
        }
    }

    class Connection {
        val context: Context get() = AppScope.application

        /** The bound service, null while unbound. */
        val remote = AtomicReference<RemoteServiceProvider?>(null)

        val bindFailure = BindFailure()

        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder) {
                remote.set(service as? RemoteServiceProvider ?: BinderServiceProvider(service))
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                remote.set(null)
            }
        }
    }

    class BindFailure {
        fun report() = Log.w("ClashMetaForAndroid", "Bind RemoteService failed")
    }

    /** Whether the Clash service runs, as its broadcasts tell; AppGlobals holds it for the screens. */
    var clashRunning: Boolean
        get() = AppGlobals.clashRunning
        set(value) {
            AppGlobals.clashRunning = value
            AppGlobals.isRunning = value
        }
}
