/*
 * Holds the application, a listener list and an observer that is given this manager. getRunning
 * reads the shared volatile flag in AppGlobals, so it sees writes from any thread.
 */
package app.profile;

import android.app.Application;

import java.util.ArrayList;

public final class ProfileManager {
    public final Application application;
    public final ArrayList listeners;
    public final ProfileObserver observer;
    public boolean loading;
    public boolean dirty;

    public ProfileManager(Application application) {
        this.application = application;
        this.listeners = new ArrayList();
        // The observer is built last, after listeners is set, because it receives this.
        this.observer = new ProfileObserver(0, this);
    }

    /**
     * Whether the Clash service runs (AppGlobals.clashRunning).
     */
    public boolean getRunning() {
        return AppGlobals.clashRunning;
    }
}
