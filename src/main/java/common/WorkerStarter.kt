package common

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

object WorkerStarter {
    /**
     * Starts the worker service named by [intent] in the foreground.
     */
    fun start(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, intent)
    }
}
