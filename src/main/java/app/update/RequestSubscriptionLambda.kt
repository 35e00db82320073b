package app.update

import app.remote.ProfileManager
import kotlinx.coroutines.CoroutineScope

// Coroutine block that applies the given call to the captured profile manager.
fun <T> requestSubscriptionLambda(
    block: suspend (ProfileManager) -> T,
    manager: ProfileManager
): suspend CoroutineScope.() -> T = {
    block(manager)
}
