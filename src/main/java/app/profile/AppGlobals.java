/*
 * Holds process-wide objects built once, from the application that AppScope gives, in a static
 * initializer, plus two volatile running flags.
 */
package app.profile;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ChannelKt;
import app.main.AppScope;

import android.app.Application;

public abstract class AppGlobals {
    public static final ProfileManager profileManager;
    public static final ProfileService profileService;
    /**
     * Whether the Clash service runs: RemoteGlobals.clashRunning, which the ClashStart and
     * ClashStop broadcasts set, writes both.
     */
    public static volatile boolean clashRunning;
    /**
     * Volatile, so a write on one thread is seen by reads on other threads without a lock.
     */
    public static volatile boolean isRunning;

    static {
        // This runs on first use of AppGlobals, so AppScope must already have its application by
        // then.
        Application application = AppScope.INSTANCE.getApplication();
        profileManager = new ProfileManager(application);
        profileService = new ProfileService(AppScope.INSTANCE.getApplication(), new ProfileExecutor(0));
        ChannelKt.Channel(-1, BufferOverflow.SUSPEND, null);
    }
}
