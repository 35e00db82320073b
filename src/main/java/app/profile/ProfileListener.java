/*
 * Callbacks for when the profile with a given UUID is deleted or renamed.
 */
package app.profile;

import java.util.UUID;

public interface ProfileListener {
    void onProfileDeleted(UUID uuid);

    void onProfileRenamed(UUID uuid, String name);
}
