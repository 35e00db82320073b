package app.analytics2

import android.content.Context
import android.content.SharedPreferences
import app.common.ValueProvider
import app.profile.ProfileExecutor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistence of the analytics queue: the unsent events under queue_blob in io.analytics.queue,
 * with the clock reading saved_at. The same layout as ComponentAdapter(context, kind != 6) in
 * app.background, whose camera dependencies keep it out of the build: [first] holds the
 * preferences and [second] the clock.
 */
internal class QueueStorage(context: Context) {
    val first: SharedPreferences = context.applicationContext.getSharedPreferences("io.analytics.queue", 0)

    val second: ValueProvider = ProfileExecutor(2)

    fun clearQueue() {
        first.edit().remove("queue_blob").apply()
    }

    /** An empty list removes the stored blob instead of saving an empty array. */
    fun saveQueue(events: List<Envelope>) {
        if (events.isEmpty()) {
            clearQueue()
            return
        }
        val eventsArray = JSONArray()
        events.forEach { eventsArray.put(it.toJson()) }
        val root = JSONObject()
        root.put("saved_at", (second.get() as Number).toLong())
        root.put("events", eventsArray)
        first.edit().putString("queue_blob", root.toString()).apply()
    }
}
