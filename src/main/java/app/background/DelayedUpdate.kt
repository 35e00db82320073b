/*
 * Reads the current traffic from the session on the caller's dispatcher, then runs
 * DelayedUpdateBlock with that value on the main thread.
 */
package app.background

import app.events.DelayedUpdateBlock
import app.events.ProxyActions
import app.remote.SolteRix2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DelayedUpdate (
    private val database:ProxyActions
) {
    suspend fun run( session: SolteRix2) {
        val trafficNow = session.getTrafficNow()

        withContext(Dispatchers.Main) { DelayedUpdateBlock(database, trafficNow).run() }
    }
}
