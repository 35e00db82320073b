package io.crashreport;

import java.util.concurrent.ThreadFactory;

/**
 * DaemonThreadFactory - Thread factory that creates daemon background threads
 *
 * All threads are marked as daemon and named "CrashReportIO".
 */
public final class DaemonThreadFactory implements ThreadFactory {

    /**
     * Daemon threads do not keep the VM alive. Every thread gets the same name, so names cannot
     * tell them apart.
     */
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "CrashReportIO");
        thread.setDaemon(true);
        return thread;
    }
}
