package app.common

import app.functions.ActionDispatcher
import app.remote.ProfileManager
import app.remote.RemoteGlobals
import app.remote.RemoteServiceProvider
import app.remote.SolteRix2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs calls on the Clash service's remote interfaces (off the main thread), binding the service
 * first when it is not bound yet.
 */
object CoroutineHelper {
    suspend fun <T> withClash(block: suspend SolteRix2.(SolteRix2) -> T): T {
        val clash = remote().solteRix
        return withContext(Dispatchers.IO) { clash.block(clash) }
    }

    suspend fun <T> withProfileManager(block: suspend ProfileManager.() -> T): T {
        val manager = remote().profileManager
        return withContext(Dispatchers.IO) { manager.block() }
    }

    private suspend fun remote(): RemoteServiceProvider {
        val remote = RemoteGlobals.connection.remote
        remote.get()?.let { return it }
        withContext(Dispatchers.Main) { ActionDispatcher(13).invoke(true) }
        while (true) {
            remote.get()?.let { return it }
            delay(20)
        }
    }
}
