/*
 * Wraps a ProfileId as a token that a LockedSet can add and remove.
 */
package app.profile;

import app.coroutines.ProfileId;

public final class ProfileToken {
    public final ProfileId profile;

    public ProfileToken(ProfileId profileId) {
        this.profile = profileId;
    }
}
