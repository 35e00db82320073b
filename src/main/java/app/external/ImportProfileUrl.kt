package app.external

import android.net.Uri
import app.remote.ProfileManager
import com.github.kr328.clash.R
import com.github.kr328.clash.external.ExternalControlActivity
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

/**
 * Imports a profile from an external link.
 *
 * Creates a new URL-type profile named after the link's "name" query
 * parameter (or a default name), points it at [profileUrl] and returns
 * the new profile's UUID.
 */
suspend fun ProfileManager.importProfileUrl(
    uri: Uri,
    activity: ExternalControlActivity,
    profileUrl: String
): UUID {

    // If the link has no "name" query parameter, the localized default profile name is used
    // instead.
    val profileName = uri.getQueryParameter("name") ?: activity.getString(R.string.imported_profile)
    // The profile is created with an empty source and only receives profileUrl in the edit that
    // follows.
    val uuid = createProfile(Profile.Type.Url, profileName, "")
    editProfile(uuid, profileName, profileUrl, 0L)
    return uuid
}
