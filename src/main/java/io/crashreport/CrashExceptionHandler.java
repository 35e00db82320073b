/*
 * Uncaught-exception handler that hands each crash to CrashSupport.handleCrash with the stored
 * context and config, then forwards the same thread and error to CrashSupport.previousHandler when
 * that field is set.
 */
package io.crashreport;

import android.content.Context;

public final class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final CrashConfig config;

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        Context ctx = this.context;
        CrashConfig cfg = this.config;
        try {
            CrashSupport.handleCrash(ctx, cfg, thread, error);
        } catch (Throwable handlerError) {
            // If recording the crash itself throws, that error is dropped and the original crash
            // still goes on to the previous handler.
            if (CrashSupport.previousHandler != null) {
                CrashSupport.previousHandler.uncaughtException(thread, error);
                return;
            }
            return;
        }
        if (CrashSupport.previousHandler != null) {
            CrashSupport.previousHandler.uncaughtException(thread, error);
        }
    }

    public CrashExceptionHandler(Context context, CrashConfig config) {
        this.context = context;
        this.config = config;
    }
}
