/*
 * Reads the "data" entry of a JSON payload as an array, or null when it is missing or not an
 * array.
 */
package app.cache

import org.json.JSONArray
import org.json.JSONObject

object ExtractDataArrayFunction : (JSONObject) -> JSONArray? {
    override fun invoke(payload: JSONObject): JSONArray? = payload.optJSONArray(
        "data"
    )
}
