/*
 * Flushes the queue's pending events with a single flushPending call.
 */
package app.analytics2

internal suspend fun waitFlushWithTimeout(queue: EventQueue) {
    queue.flushPending()
}
