package app.events

import com.github.kr328.clash.service.model.Profile

/**
 * The user asked to see the files of the profile (FilesActivity, which nothing else starts).
 */
data class BrowseFiles(val profile: Profile) : ProfileRequest()
