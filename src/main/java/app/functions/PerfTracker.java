/*
 * Times named operations and reports them as analytics events. startTimer records the wall-clock
 * start under a key in one shared static map, and stopTimer or elapsed removes it, so each start
 * is measured once.
 */
package app.functions;

import io.analytics.Analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PerfTracker {
    public static final LinkedHashMap<String, Long> startTimes = new LinkedHashMap<>();

    /**
     * A second start for the same key replaces the first.
     */
    public static void startTimer(String key) {
        startTimes.put(key, System.currentTimeMillis());
    }

    /**
     * Sends an event named after the key carrying duration_ms, and returns -1 without sending
     * anything when no start is stored.
     */
    public static long stopTimer(String key) {
        long duration = -1L;
        Long startTime = startTimes.remove(key);

        if (startTime != null) {
            duration = System.currentTimeMillis() - startTime;

            Map<String, String> map = Collections.singletonMap("duration_ms", String.valueOf(duration));
            Analytics.track(key, map);
        }

        return duration;
    }

    /**
     * Milliseconds since startTimer(key), or -1 when no timer runs for the key; the timer ends
     * without an event of its own.
     */
    public static long elapsed(String key) {
        Long startTime = startTimes.remove(key);
        return startTime != null ? System.currentTimeMillis() - startTime : -1L;
    }

    public static void trackVpnConnect(String result, long duration, String errorCode, int flags) {
        // bit 0x10 marks errorCode as omitted
        if ((flags & 0x10) != 0) {
            errorCode = null;
        }

        // Insertion order is kept; is_reconnect is always sent as false, and error_code only when
        // it is non-null.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("duration_ms", String.valueOf(duration));
        map.put("is_reconnect", String.valueOf(false));

        if (errorCode != null) {
            map.put("error_code", errorCode);
        }

        Map<String, String> params = map;
        Analytics.track("vpn_connect", params);
    }
}
