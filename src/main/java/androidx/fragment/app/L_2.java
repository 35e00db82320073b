package androidx.fragment.app;

/**
 * Shared helper under an obfuscated name that no library holds: h builds the exception that
 * callers throw for a value of a type they can't handle, and n names a device platform.
 */
public final class L_2 {
    private L_2() {
    }

    public static ClassCastException h(Object value) {
        return new ClassCastException(value == null ? "null" : value.getClass().getName());
    }

    /** 1 = Android, 2 = iOS, 3 = Windows, 4 = macOS, 5 = Linux, anything else unknown (see Device). */
    public static String n(int platform) {
        switch (platform) {
            case 1:
                return "Android";
            case 2:
                return "iOS";
            case 3:
                return "Windows";
            case 4:
                return "macOS";
            case 5:
                return "Linux";
            default:
                return "Unknown";
        }
    }
}
