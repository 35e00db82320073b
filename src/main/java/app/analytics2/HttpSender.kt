package app.analytics2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * The analytics host: a batch is posted as {"events": [...]} to {endpoint}/events, and the remote
 * config is read from {endpoint}/config. Both send X-Api-Key. Network errors are thrown to the
 * caller (the queue keeps the batch, the poller skips the round).
 */
public class HttpSender(private val endpoint: String, private val apiKey: String) {

    /** True when the host took the batch: any status below 500, so a rejected batch is not resent forever. */
    public suspend fun postEvents(events: List<Envelope>): Boolean = withContext(Dispatchers.IO) {
        val body = JSONObject().put("events", JSONArray().apply { events.forEach { put(it.toJson()) } })
        val conn = open("/events")
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            conn.responseCode in 200..499
        } finally {
            conn.disconnect()
        }
    }

    /** The remote config object, or null when the host answers anything but 200. */
    public suspend fun fetch(): JSONObject? = withContext(Dispatchers.IO) {
        val conn = open("/config")
        try {
            if (conn.responseCode != 200) null
            else JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } finally {
            conn.disconnect()
        }
    }

    private fun open(path: String): HttpURLConnection =
        (URL(endpoint + path).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 15_000
            setRequestProperty("X-Api-Key", apiKey)
        }
}
