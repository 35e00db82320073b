/*
 * Waits the queue's flushDelayMillis, then flushes its pending events.
 */
package app.analytics2

import kotlinx.coroutines.delay

internal suspend fun scheduleDelayedFlush(queue: EventQueue) {
    delay(queue.flushDelayMillis)
    queue.flushPending()
}
