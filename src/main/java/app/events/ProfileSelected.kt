package app.events

import com.github.kr328.clash.service.model.Profile

/**
 * The user picked the profile as the active one.
 */
data class ProfileSelected(val profile: Profile) : ProfileRequest()
