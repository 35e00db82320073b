package app.background

import android.os.IBinder
import app.remote.SolteRix2
import com.github.kr328.clash.LogcatService

/**
 * Ends a log capture: the core stops sending log lines while its service is still there, and the
 * capture service stops.
 */
class LoadConfigCoroutine(
    private val binder: IBinder,
    private val solteRix: SolteRix2,
    private val service: LogcatService,
) {
    fun run() {
        if (binder.isBinderAlive) solteRix.setLogObserver(null)
        service.stopSelf()
    }
}
