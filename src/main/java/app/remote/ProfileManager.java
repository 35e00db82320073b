package app.remote;

import com.github.kr328.clash.service.model.Profile;

import java.util.UUID;

/**
 * Profile operations, each taking a trailing continuation and returning Object;
 * ProfileManagerProxy carries them over Binder.
 */
public interface ProfileManager {
    Object activateProfile(UUID uuid, q4.d_2 continuation);

    Object updateProfile(UUID uuid, q4.d_2 continuation);

    Object createProfile(Profile.Type type, String name, String url, q4.d_2 continuation);

    Object deleteProfile(UUID uuid, q4.d_2 continuation);

    Object editProfile(UUID uuid, String name, String url, long interval, q4.d_2 continuation);

    Object queryProfiles(q4.d_2 continuation);

    Object commitProfile(UUID uuid, q4.d_2 continuation);

    Object fetchProfile(UUID uuid, FetchObserver observer, q4.d_2 continuation);

    Object importProfile(Profile profile, q4.d_2 continuation);

    Object queryProfileDetail(UUID uuid, q4.d_2 continuation);

    Object queryActiveProfile(q4.d_2 continuation);
}
