package app.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay

/**
 * A channel that yields Unit every [periodMillis] in [scope], until the scope ends.
 */
object TickerFactory {
    fun create(scope: CoroutineScope, periodMillis: Long): ReceiveChannel<Unit> = scope.produce {
        while (true) {
            delay(periodMillis)
            send(Unit)
        }
    }
}
