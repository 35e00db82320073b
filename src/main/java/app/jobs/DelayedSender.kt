/*
 * Flushes pending events on the owner's queue, once per call.
 */
package app.jobs

internal suspend fun periodicSync(owner: JobOwner) {
    owner.queue.flushPending()
}
