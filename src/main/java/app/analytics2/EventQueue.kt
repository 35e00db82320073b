/*
 * Holds envelopes in memory and sends them through sender in batches, either at once when
 * batchSize is reached or after flushDelayMillis from a single timer. On construction it restores
 * a queue saved in storage, if recent enough, and schedules a flush for it. flushPending takes the
 * whole pending list under the mutex, sends it outside the lock, then clears storage on success or
 * puts the batch back in front and persists it on failure. The flushing flag lets only one send
 * run at a time.
 */
package app.analytics2

import android.content.SharedPreferences
import app.common.ValueProvider
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class EventQueue(
    private val batchSize: Int,
    val flushDelayMillis: Long,
    private val sender: suspend (List<Envelope>) -> Boolean,
    private val storage: QueueStorage,
    parent: CompletableJob
) {
    val scope = CoroutineScope(Dispatchers.IO + parent)
    private val mutex = Mutex()
    private val pending = mutableListOf<Envelope>()

    /**
     * The running delay timer, or null or inactive when none is scheduled.
     */
    var flushJob: Job? = null
    /**
     * True from taking a batch until its result is handled; read and written only under the mutex.
     */
    private var flushing = false

    init {
        var recovered: List<Envelope> = emptyList()
        val blob = (storage.first as SharedPreferences).getString("queue_blob", null)
        if (blob != null) {
            try {
                val json = JSONObject(blob)
                // A missing saved_at reads as 0 and is treated like a stale queue, so the stored
                // blob is cleared.
                val savedAt = json.optLong("saved_at", 0L)
                // A saved queue is only restored if it is less than a day old
                if (savedAt != 0L && ((storage.second as ValueProvider).get() as Number).toLong() - savedAt < 86400000L) {
                    val events = json.optJSONArray("events")
                    if (events != null) {
                        val restored = ArrayList<Envelope>(events.length())
                        for (i in 0 until events.length()) {
                            // Array slots that are not JSON objects are skipped.
                            val item = events.optJSONObject(i) ?: continue
                            try {
                                restored.add(Envelope.fromJson(item))
                            } catch (e: Throwable) {
                                // Entries that cannot be parsed are skipped
                            }
                        }
                        recovered = restored
                    }
                } else {
                    storage.clearQueue()
                }
            } catch (e: Exception) {
                storage.clearQueue()
            }
        }
        if (recovered.isNotEmpty()) {
            pending.addAll(recovered)

            // Restored events wait for the normal delay instead of being sent at once.
            scheduleFlush()
        }
    }

    private fun scheduleFlush() {
        // An existing timer is kept, so a later event does not push back the deadline set by the
        // first one.
        if (flushJob?.isActive == true) return

        flushJob = scope.launch {
            delay(flushDelayMillis)
            // flushPending cancels flushJob, which is this timer: the flush itself must not be
            // cancelled with it, or the batch it took would be lost.
            withContext(NonCancellable) { flushPending() }
        }
    }

    suspend fun enqueue(event: Envelope) {
        mutex.withLock {
            pending.add(event)

            if (pending.size >= batchSize) {
                // Launched rather than called, because flushPending locks the same mutex, which is
                // not reentrant and is held here.
                scope.launch { flushPending() }
            } else {
                scheduleFlush()
            }
        }
    }

    suspend fun flushPending(): Boolean {
        val batch = mutex.withLock {

            // A second caller returns true while another send is running, although it sent nothing
            // itself.
            if (flushing) return true

            if (pending.isEmpty()) {

                flushJob?.cancel()
                flushJob = null

                return true
            }

            flushing = true
            flushJob?.cancel()
            flushJob = null
            // The copy goes to sender, so events added by enqueue during the send land in the
            // emptied pending list.
            ArrayList(pending).also { pending.clear() }
        }

        // The send runs outside the lock so enqueue is not blocked during it; an exception counts
        // as failure.
        val success = try {
            sender(batch)
        } catch (e: Exception) {
            false
        }

        mutex.withLock {
            // A failed batch goes back to the front of the queue and is persisted
            if (success) {
                storage.clearQueue()
            } else {
                // Example: batch [a, b] fails while c arrived, so pending becomes [a, b, c] and
                // that whole list is saved.
                pending.addAll(0, batch)
                storage.saveQueue(pending)
            }
            flushing = false
            // Events that arrived while this batch was being sent get their own timer.
            if (success && pending.isNotEmpty()) scheduleFlush()
        }

        return success
    }

}
