package app.runner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers: string joining, the name of a node lock state, and the property maps that the
 * encoder-registration classes build once at class load. A property map holds one value under its
 * marker type; a tag step nests the map built so far under a tag number.
 */
public final class ReflectHelper {
    private ReflectHelper() {
    }

    /** Host and path joined into one URL; path is expected to start with "/". */
    public static String join(String base, String path) {
        return base + path;
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /** Appends part and then suffix to sb and returns the whole text. */
    public static String joinParts(StringBuilder sb, Object part, String suffix) {
        return sb.append(part).append(suffix).toString();
    }

    public static String finish(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /** 1 = usable, 2 = upgrade needed, 3 = trial node (see ProxyGroupLoader). */
    public static String lockStateName(int lockState) {
        switch (lockState) {
            case 1:
                return "USABLE";
            case 2:
                return "UPGRADE";
            case 3:
                return "TRIAL";
            default:
                throw new IllegalArgumentException("lock state " + lockState);
        }
    }

    /** A new property map holding value under type. */
    public static HashMap<Class<?>, Object> mapOf(Class<?> type, Object value) {
        HashMap<Class<?>, Object> properties = new HashMap<>();
        properties.put(type, value);
        return properties;
    }

    public static HashMap<Class<?>, Object> propertiesOf(Class<?> type, Object value) {
        return mapOf(type, value);
    }

    public static HashMap<Class<?>, Object> methodOf(Class<?> type, Object value) {
        return mapOf(type, value);
    }

    public static HashMap<Class<?>, Object> annotate(Class<?> type, Object value) {
        return mapOf(type, value);
    }

    public static HashMap<Class<?>, Object> bindHandler(Class<?> type, Object value) {
        return mapOf(type, value);
    }

    public static HashMap<Class<?>, Object> register(Class<?> type, Object value) {
        return mapOf(type, value);
    }

    /** The properties built so far, frozen and nested under tag. */
    public static Map<Integer, Map<Class<?>, Object>> withTag(Map<Class<?>, Object> properties, int tag) {
        return Collections.singletonMap(tag, build(properties));
    }

    public static Map<Integer, Map<Class<?>, Object>> nextProperty(Map<Class<?>, Object> properties, int tag) {
        return withTag(properties, tag);
    }

    public static Map<Integer, Map<Class<?>, Object>> indexed(Map<Class<?>, Object> properties, int tag) {
        return withTag(properties, tag);
    }

    public static Map<Integer, Map<Class<?>, Object>> chainStep(Map<Class<?>, Object> properties, int tag) {
        return withTag(properties, tag);
    }

    public static Map<Integer, Map<Class<?>, Object>> wrap(Map<Class<?>, Object> properties, int tag) {
        return withTag(properties, tag);
    }

    /** An unmodifiable copy of the properties; later changes to the source don't reach it. */
    public static Map<Class<?>, Object> build(Map<Class<?>, Object> properties) {
        return Collections.unmodifiableMap(new HashMap<>(properties));
    }

    public static Map<Class<?>, Object> register(Map<Class<?>, Object> properties) {
        return build(properties);
    }

    public static Map<Class<?>, Object> install(Map<Class<?>, Object> properties) {
        return build(properties);
    }
}
