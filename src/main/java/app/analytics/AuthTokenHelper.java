/*
 * Returns SessionStore's stored token trimmed by StringUtils.trim, or null when nothing is stored
 * or the trimmed text is empty.
 */
package app.analytics;

import app.text.StringUtils;

public abstract class AuthTokenHelper {
    public static final String fetchAuthToken() {
        String token = SessionStore.readStoredToken();
        if (token == null) {
            return null;
        }
        String trimmed = StringUtils.trim(token).toString();
        if (trimmed == null || trimmed.length() <= 0) {
            return null;
        }
        return trimmed;
    }
}
