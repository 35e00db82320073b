/*
 * Process-wide store of JSON responses keyed by string. It is shared through a static
 * ConcurrentHashMap, so threads can store and invalidate entries without extra locking.
 */
package app.api;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class ResponseCache {
    public static final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    public static void store(String key, JSONObject data, long timestamp, Integer statusCode) {
        // Keeps the JSON in its string form, so later changes to data do not reach the cache. A
        // second store under the same key replaces the first.
        cache.put(key, new CacheEntry(data.toString(), timestamp, statusCode));
    }

    public static void invalidate(String... keys) {
        // Keys with no entry are ignored.
        for (String key : keys) {
            cache.remove(key);
        }
    }
}
