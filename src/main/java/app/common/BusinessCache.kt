package app.common

import app.cache.JsonObjectSnapshot
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * The disk layer of the API cache, SharedPreferences "xboard_business_cache": each entry is its
 * raw JSON under the key, with "<key>_updated_at" (epoch ms) and "<key>_version" beside it.
 */
object BusinessCache {
    var prefs: SharedPreferences? = null

    fun readRaw(key: String): String? = prefs?.getString(key, null)

    fun readVersion(key: String): Int? =
        prefs?.takeIf { it.contains("${key}_version") }?.getInt("${key}_version", 0)

    fun readUpdatedAt(key: String): Long = prefs?.getLong("${key}_updated_at", 0L) ?: 0L

    /**
     * The stored object with its time and version, or null when absent, unparsable or of another
     * cache version than 1.
     */
    fun readObject(key: String): JsonObjectSnapshot? {
        val raw = readRaw(key) ?: return null
        val version = readVersion(key)
        if (version != 1) return null
        return runCatching { JsonObjectSnapshot(JSONObject(raw), readUpdatedAt(key), version) }.getOrNull()
    }

    fun writeArray(key: String, raw: String, updatedAt: Long, cacheVersion: Int?) {
        val editor = prefs?.edit() ?: return
        editor.putString(key, raw).putLong("${key}_updated_at", updatedAt)
        if (cacheVersion != null) editor.putInt("${key}_version", cacheVersion) else editor.remove("${key}_version")
        editor.apply()
    }
}
