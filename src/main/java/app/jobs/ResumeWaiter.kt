/*
 * Flushes pending events on the owner's queue, with no other work.
 */
package app.jobs

internal suspend fun sync(owner: JobOwner) {
    owner.queue.flushPending()
}
