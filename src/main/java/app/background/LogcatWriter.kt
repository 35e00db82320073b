/*
 * Copies log messages from the remote service into a log file and into the service's in-memory
 * cache until the scope is cancelled, then reloads configuration. The binder is used as is when it
 * is already a RemoteServiceProvider; otherwise it is wrapped. An observer feeds a channel with
 * 128 slots, and the loop drains it. An IOException is logged rather than rethrown.
 */
package app.background

import android.os.IBinder
import android.util.Log
import app.logcat.LogFile
import app.remote.BinderServiceProvider
import app.remote.LogObserverAdapter
import app.remote.RemoteServiceProvider
import com.github.kr328.clash.LogcatService
import com.github.kr328.clash.core.model.LogMessage
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class LogcatWriter (
    private val binder: IBinder,
    private val service: LogcatService
) {

    suspend fun CoroutineScope.run() {
        val bsRemoteServiceProvider = when (binder) {
            is RemoteServiceProvider -> binder
            else -> BinderServiceProvider(binder)
        }
        val solteRix = bsRemoteServiceProvider.getSolteRix()
        val results = Channel<LogMessage>(128)

        try {
            // The logs directory is created before LogFile is opened, and an existing directory is
            // fine.
            File(
                 service.getCacheDir(), "logs"
            ).mkdirs()
            LogFile( service).use { logFile ->
                solteRix.setLogObserver( LogObserverAdapter(1, results))

                // Drain log messages into the file until the scope is cancelled
                while (isActive) {
                    // receive suspends; on cancellation it throws, which skips the IOException
                    // catch but still reaches finally.
                    val message = results.receive()
                    // Each line reads as the numeric time, the level name and the text, joined by
                    // colons.
                    logFile.buffer.append(
                        String.format(
                            "%d:%s:%s",
                             message.time.time,
                            message.level.name,
                             message.message
                        )
                    ).append('\n');
                    service.cache.append(message);
                }
            }
        } catch (e: IOException) {
            Log.e("ClashMetaForAndroid", "Write log file: $e",e)
        } finally {
            // NonCancellable lets the reload run even though the scope has already been cancelled.
            withContext(NonCancellable) {
                LoadConfigCoroutine(binder, solteRix,  service).run()
            }
        }
    }
}
