package app.update

import app.remote.SolteRix2
import kotlinx.coroutines.CoroutineScope

// Coroutine block that applies the given call to the captured service.
fun <T> fetchSubscriptionLambda(
    block: suspend (SolteRix2) -> T,
    service: SolteRix2
): suspend CoroutineScope.() -> T = {
    block(service)
}
