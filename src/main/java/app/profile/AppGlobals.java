package app.profile;

import app.common.ChannelFactory;
import app.main.AppScope;

import android.app.Application;

public abstract class AppGlobals {
    public static final ProfileManager profileManager;
    public static final ProfileService profileService;

    static {
        // Runs once at class load. Both singletons use the application from AppScope.
        Application application = AppScope.INSTANCE.getApplication();
        profileManager = new ProfileManager(application);
        profileService = new ProfileService(AppScope.INSTANCE.getApplication(), new ProfileExecutor(0));
        ChannelFactory.create(-1);
    }
}
