package app.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/** Registers the app's own broadcast receivers, not exported to other apps. */
object ReceiverRegistry {
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, permission: String?) =
        ContextCompat.registerReceiver(context, receiver, filter, permission, null, ContextCompat.RECEIVER_NOT_EXPORTED)
}
