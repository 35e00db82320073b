package app.events

import com.github.kr328.clash.service.model.Profile

/**
 * The user asked to fetch the profile again from its source.
 */
data class ImportProfile(val profile: Profile) : ProfileRequest()
