/*
 * Sends one "cache_resource_state" event to Analytics for a cached resource. trackCacheEvent turns
 * the result's status code into a lowercase name, and trackRefreshFailure passes "refresh_failed"
 * with the error. Both end in trackCacheState, which maps the freshness code and adds has_data and
 * cache_version. When the error has text, it also adds an error entry.
 */
package app.analytics;

import app.functions.PerfTracker;
import app.model.CachedResource;
import app.text.StringUtils;

import io.analytics.Analytics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class CacheAnalytics {
    public static final void trackCacheState(
            String resource, String status, CachedResource result, Throwable th) {
        // Stays "none" when the result has no cache version.
        String cacheVersion = "none";
        int freshnessCode = result.freshness;
        String freshness;
        // Freshness codes 0 and 1 both give "none", 2 gives "fresh" and 3 gives "stale"; any other
        // code reaches throw null and ends in a NullPointerException.
        if (freshnessCode != 0) {
            String freshnessName;
            if (freshnessCode != 1) {
                if (freshnessCode != 2) {
                    if (freshnessCode != 3) {
                        throw null;
                    }
                    freshnessName = "STALE";
                } else {
                    freshnessName = "FRESH";
                }
            } else {
                freshnessName = "NONE";
            }
            freshness = freshnessName.toLowerCase(Locale.ROOT);
        } else {
            freshness = "none";
        }
        // Sent as the text "true" or "false".
        String hasData = String.valueOf(result.hasData());
        Integer version = result.cacheVersion;
        if (version != null) {
            String versionText = version.toString();
            if (versionText != null) {
                cacheVersion = versionText;
            }
        }
        // Every value is a string and "phase" is fixed to "refresh"; the map stays mutable so the
        // error entry can be added below.
        Map properties = MapsKt.mutableMapOf(
                new Pair("resource", resource),
                new Pair("phase", "refresh"),
                new Pair("status", status),
                new Pair("freshness", freshness),
                new Pair("has_data", hasData),
                new Pair("cache_version", cacheVersion));
        // The error entry is added only when the throwable has a message that is non-empty after
        // trimming, and that text is passed through StringUtils.truncate with 80.
        if (th != null) {
            String message = th.getMessage();
            if (message != null) {
                String text = StringUtils.trim(message).toString();
                if (text.length() <= 0) text = null;
                if (text != null) {
                    properties.put("error", StringUtils.truncate(80, text));
                }
            }
        }
        LinkedHashMap startTimes = PerfTracker.startTimes;
        Analytics.track("cache_resource_state", properties);
    }

    /**
     * Gives the same status text as code 5 of trackCacheEvent, but here the throwable is
     * forwarded.
     */
    public static final void trackRefreshFailure(
            String resource, CachedResource result, Throwable th) {
        CacheAnalytics.trackCacheState(resource, "refresh_failed", result, th);
    }

    public static final void trackCacheEvent(String resource, CachedResource result) {
        // Codes 1 to 5 map to empty, hit, expired, refreshed and refresh_failed, so 2 gives "hit";
        // 0 or any other code throws a NullPointerException, and this path never sends an error
        // entry.
        int ordinal = result.cacheStatus;
        String status;
        switch (ordinal) {
            default:
                throw null;
            case 1:
                status = "EMPTY";
                break;
            case 2:
                status = "HIT";
                break;
            case 3:
                status = "EXPIRED";
                break;
            case 4:
                status = "REFRESHED";
                break;
            case 5:
                status = "REFRESH_FAILED";
                break;
        }
        String lowerCase = status.toLowerCase(Locale.ROOT);
        CacheAnalytics.trackCacheState(resource, lowerCase, result, null);
    }
}
