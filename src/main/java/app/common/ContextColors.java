package app.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/** Colours, permissions and the main executor of a context, through androidx's ContextCompat. */
public final class ContextColors {
    private ContextColors() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Same as {@link #getColor}. */
    public static int b(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /** Same as {@link #getColor}. */
    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static Executor mainExecutor(Context context) {
        return ContextCompat.getMainExecutor(context);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** Same as {@link #checkSelfPermission}. */
    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
