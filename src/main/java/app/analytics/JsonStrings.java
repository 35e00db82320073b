package app.analytics;

import org.json.JSONObject;

public abstract class JsonStrings {
    /**
     * Never returns null; a value that t_2.g matches with "null" also comes back as "".
     */
    public static String optTrimmedString(JSONObject json, String key) {
        String value;
        value = H4.l_2.K(json.optString(key, "")).toString();
        if (H4.t_2.g(value, "null")) {
            value = null;
        }
        return value != null ? value : "";
    }
}
