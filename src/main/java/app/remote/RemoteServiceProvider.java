/*
 * Entry point that hands out the service's two objects: a SolteRix2 and a ProfileManager.
 */
package app.remote;

public interface RemoteServiceProvider {
    SolteRix2 getSolteRix();

    ProfileManager getProfileManager();
}
