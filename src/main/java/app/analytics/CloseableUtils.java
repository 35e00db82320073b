/*
 * Closes a possibly null resource at the end of a block of work, the way a try-with-resources
 * epilogue does.
 */
package app.analytics;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class CloseableUtils {
    public static final void closeSuppressed(Closeable closeable, Throwable cause) {
        if (closeable != null) {
            if (cause == null) {
                try {
                    closeable.close();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
                return;
            }
            // A failure is already propagating, so a close error is attached to it as suppressed
            // instead of being thrown, and the caller's original error stays the one that
            // surfaces.
            try {
                closeable.close();
            } catch (Throwable closeException) {
                ExceptionsKt.addSuppressed(cause, closeException);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
