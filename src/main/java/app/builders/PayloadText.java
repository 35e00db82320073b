package app.builders;

import java.util.LinkedHashMap;

/**
 * The custom fields of a crash report, kept in insertion order; a later put of the same key wins.
 */
public final class PayloadText extends LinkedHashMap<String, String> {
    public PayloadText build() {
        return this;
    }
}
