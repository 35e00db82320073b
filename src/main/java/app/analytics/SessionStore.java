/*
 * Looks up an auth token from the static preferences, which must be set first or the result is
 * null. A non-empty "auth_token" inside the JSON stored under "user_info" wins, then the plain
 * "auth_token" preference, then a non-empty "token" from that JSON.
 */
package app.analytics;

import android.content.SharedPreferences;

import android.content.Context;

import org.json.JSONObject;

public abstract class SessionStore {
    public static SharedPreferences preferences;
    public static Context appContext;

    public static final String readStoredToken() {
        JSONObject userInfo = null;
        SharedPreferences storedPrefs = SessionStore.preferences;
        if (storedPrefs != null) {
            String savedInfo = storedPrefs.getString("user_info", null);
            if (savedInfo != null) {
                // Unparseable JSON is dropped, leaving only the plain preference to consult.
                try {
                    userInfo = new JSONObject(savedInfo);
                } catch (Exception ignored) {
                }
            }
        }
        String prefsToken = null;
        SharedPreferences prefs = SessionStore.preferences;
        if (prefs != null) {
            prefsToken = prefs.getString("auth_token", null);
        }
        if (userInfo != null) {
            // optString yields an empty string for a missing key, so the length check also covers
            // absence.
            String authToken = userInfo.optString("auth_token");
            if (authToken != null) {
                if (authToken.length() <= 0) authToken = null;
                if (authToken != null) return authToken;
            }
        }
        if (prefsToken != null) return prefsToken;
        if (userInfo == null) return null;
        String token = userInfo.optString("token");
        if (token == null || token.length() <= 0) return null;
        return token;
    }
}
