/*
 * Defines the event envelope and its JSON round trip. toJson writes snake_case keys, and fromJson
 * reads the same keys back. A required key that is missing makes fromJson throw JSONException.
 */
package app.analytics2

import app.json.JsonMaps
import org.json.JSONException
import org.json.JSONObject

public data class Envelope(
    val eventId: String,
    val eventName: String,
    val tsClient: Long,
    val sessionId: String,
    val deviceId: String,
    val userId: String?,
    val props: Map<String, Any?>,
    val context: LinkedHashMap<String, Any?>
) {
    @Throws(JSONException::class)
    public fun toJson(): JSONObject = JSONObject().apply {
        put("event_id", eventId)
        put("event_name", eventName)
        put("ts_client", tsClient)
        put("session_id", sessionId)
        put("device_id", deviceId)
        // The key is left out rather than written as null, which is what lets fromJson detect
        // absence with has().
        if (userId != null) put("user_id", userId)
        put("props", JsonMaps.toJson(props))
        put("context", JsonMaps.toJson(context))
    }

    public companion object {
        /**
         * Accepts a lowercase letter followed by lowercase letters, digits or underscores. For
         * example, page_view matches, while PageView and 1st_open do not.
         */
        public val NAME_PATTERN: Regex = Regex("^[a-z][a-z0-9_]*$")

        /** Reads back an envelope written by [toJson]; a missing user_id stays null. */
        @Throws(JSONException::class)
        public fun fromJson(json: JSONObject): Envelope = Envelope(
            json.getString("event_id"),
            json.getString("event_name"),
            json.getLong("ts_client"),
            json.getString("session_id"),
            json.getString("device_id"),
            if (json.has("user_id")) json.getString("user_id") else null,
            JsonMaps.toMap(json.getJSONObject("props")),
            JsonMaps.toMap(json.getJSONObject("context"))
        )
    }
}
