/*
 * Holds initialMode, a constant 0; as a static final int it is inlined into any code that reads
 * it.
 */
package app.functions;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Defaults {
    public static final int initialMode = 0;

    static {
        new CopyOnWriteArrayList();
        new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }
}
