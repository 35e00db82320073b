/*
 * Suspending profile operations in the Kotlin continuation-passing form. Each method takes a
 * Continuation typed with its result and returns Object, which is either that result or the
 * coroutine-suspended marker. createProfile yields the new UUID; activateProfile,
 * queryProfileDetail and queryActiveProfile yield a Profile; queryProfiles yields a list; the rest
 * yield Unit.
 */
package app.remote;

import com.github.kr328.clash.service.model.Profile;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ProfileManager {
    Object activateProfile(UUID uuid, Continuation<? super Profile> continuation);

    Object updateProfile(UUID uuid, Continuation<? super Unit> continuation);

    Object createProfile(Profile.Type type, String name, String url, Continuation<? super UUID> continuation);

    Object deleteProfile(UUID uuid, Continuation<? super Unit> continuation);

    Object editProfile(UUID uuid, String name, String url, long interval, Continuation<? super Unit> continuation);

    Object queryProfiles(Continuation<? super List<Profile>> continuation);

    Object commitProfile(UUID uuid, Continuation<? super Unit> continuation);

    Object fetchProfile(UUID uuid, FetchObserver observer, Continuation<? super Unit> continuation);

    Object importProfile(Profile profile, Continuation<? super Unit> continuation);

    Object queryProfileDetail(UUID uuid, Continuation<? super Profile> continuation);

    Object queryActiveProfile(Continuation<? super Profile> continuation);
}
