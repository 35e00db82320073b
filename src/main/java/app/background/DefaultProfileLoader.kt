/*
 * Imports a profile whose name comes from a string resource, reusing an existing profile with that
 * name or creating one from a fixed URL. Each path shows its own toast. A null result from
 * activateProfile returns early, with nothing imported and no toast.
 */
package app.background

import app.events.ProxyActions
import app.remote.ProfileManager
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.service.model.Profile

internal suspend fun ProfileManager.loadDefaultProfile(activity: MainActivity, binding: ProxyActions) {
    val profileName = activity.getString(2131755533)
    val existing = queryProfiles().firstOrNull { it.name == profileName }
    if (existing != null) {
        // A profile created but never fetched is fetched first, as for a new one.
        importProfile(if (existing.imported) existing else activateProfile(existing.uuid) ?: return)
        binding.showToast(2131755680, 1)
        return
    }
    val uuid = createProfile(
        Profile.Type.Url,
        profileName,
        "https://raw.githubusercontent.com/example-org/test/main/config.yaml"
    )
    val profile = activateProfile(uuid) ?: return
    importProfile(profile)
    binding.showToast(2131755681, 1)
}
