/*
 * Groups the application, an executor, a locked pending set and a scheduler. TIMEOUT_MILLIS is 10
 * seconds, which is 10000 ms.
 */
package app.profile;

import app.runner.LockedSet;

import android.app.Application;

import java.util.concurrent.TimeUnit;

public final class ProfileService {
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);
    public final Application application;
    public final LockedSet pendingSet;
    public final ProfileExecutor executor;
    public final ProfileScheduler scheduler;

    public ProfileService(Application application, ProfileExecutor profileExecutor) {
        this.application = application;
        this.executor = profileExecutor;
        this.pendingSet = new LockedSet(20);
        // The scheduler is built last because it receives this, so the other fields are already
        // set.
        this.scheduler = new ProfileScheduler(this);
    }
}
