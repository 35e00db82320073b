package app.analytics2

import kotlinx.coroutines.delay

public suspend fun scheduleDelayedFlush(queue: EventQueue) {
    // Waits the queue's own delay once, then flushes a single time.
    delay(queue.delayMs)
    queue.flushPending()
}
