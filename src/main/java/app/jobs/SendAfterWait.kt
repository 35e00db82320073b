/*
 * Adds the given envelope to the owner's queue without flushing it.
 */
package app.jobs

import app.analytics2.Envelope

internal suspend fun adapt(owner: JobOwner, envelope: Envelope) {
    owner.queue.enqueue(envelope)
}
