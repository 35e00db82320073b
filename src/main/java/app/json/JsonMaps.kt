/*
 * Converts between event maps and org.json trees in both directions, recursing through nested maps
 * and lists. Map keys are written through toString, and JSONObject.NULL stands for null on both
 * sides.
 */
package app.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts event maps to org.json and back: nested maps become objects, lists arrays, null
 * JSONObject.NULL.
 */
object JsonMaps {
    @JvmStatic
    fun toJson(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) json.put(key, wrap(value))
        return json
    }

    @JvmStatic
    fun toMap(json: JSONObject): LinkedHashMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = unwrap(json.get(key))
        }
        return map
    }

    /**
     * Values other than null, maps and iterables are put as they are.
     */
    private fun wrap(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> toJson(value.entries.associate { it.key.toString() to it.value })
        is Iterable<*> -> JSONArray().apply { value.forEach { put(wrap(it)) } }
        else -> value
    }

    /**
     * JSON arrays come back as read-only lists built by index.
     */
    private fun unwrap(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { unwrap(value.get(it)) }
        else -> value
    }
}
