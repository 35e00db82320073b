package app.analytics;

import org.json.JSONObject;
import kotlin.text.StringsKt;

public abstract class JsonStrings {
    /**
     * Never returns null; a value equal to "null", in any case, also comes back as "".
     */
    public static String optTrimmedString(JSONObject json, String key) {
        String value;
        value = StringsKt.trim(json.optString(key, "")).toString();
        if (StringsKt.equals(value, "null", true)) {
            value = null;
        }
        return value != null ? value : "";
    }
}
