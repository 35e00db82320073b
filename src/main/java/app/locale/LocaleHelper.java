package app.locale;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleHelper {
    /**
     * The first (primary) locale of the list, or the JVM default when the list is empty.
     */
    public static Locale localeOf(LocaleList locales) {
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
