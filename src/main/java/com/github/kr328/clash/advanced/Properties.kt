package com.github.kr328.clash.advanced

import app.common.CoroutineHelper.withProfileManager
import app.events.ProfileCommand
import app.events.ProfileEditViewModel
import com.github.kr328.clash.R
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

// The suspending steps of PropertiesActivity's main and handleDesign.

suspend fun queryProfile(uuid: UUID): Profile? = withProfileManager { queryProfileDetail(uuid) }

/**
 * Runs one command of the properties screen: Save applies the edits and commits the profile
 * (fetching it), Delete removes it. True when the screen is done.
 */
suspend fun handle(activity: PropertiesActivity, design: ProfileEditViewModel, command: ProfileCommand): Boolean {
    val profile = design.profile
    return when (command) {
        ProfileCommand.Save -> {
            design.binding.setRefreshing(true)
            try {
                withProfileManager {
                    editProfile(profile.uuid, profile.name, profile.source, profile.interval)
                    commitProfile(profile.uuid)
                }
                true
            } catch (e: Exception) {
                design.showToast(activity.getString(R.string.properties_save_failed, e.message ?: e.toString()), 1)
                false
            } finally {
                design.binding.setRefreshing(false)
            }
        }
        ProfileCommand.Delete -> {
            withProfileManager { deleteProfile(profile.uuid) }
            true
        }
    }
}
