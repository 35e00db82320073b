/*
 * Keeps the profile list current by reloading it after each wake-up: a reload signal from onStart,
 * a service event, or a handled design request. Whichever of these is ready first is taken, and
 * the profile manager is then queried and the design patched. Errors thrown while handling a
 * request are shown as a toast, so the loop keeps running.
 */
package com.github.kr328.clash.advanced

import app.background.BaseClashActivity
import app.common.CoroutineHelper.withProfileManager
import app.common.IntentExtras
import app.common.IntentFactory
import app.events.BrowseFiles
import app.events.Delete
import app.events.Duplicate
import app.events.Edit
import app.events.ImportProfile
import app.events.ProfileAction
import app.events.ProfileHolder
import app.events.ProfileSelected
import com.github.kr328.clash.R
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

/**
 * The Clash profiles through the profile manager: listed, made active by a tap, and from a
 * profile's menu updated, edited, duplicated, deleted or their files browsed.
 */
class ProfilesActivity : BaseClashActivity<ProfileHolder>() {
    /**
     * Conflated, so several onStart calls made before the loop reads the channel collapse into a
     * single reload.
     */
    private val reloads = Channel<Unit>(Channel.CONFLATED)

    override suspend fun main() {
        val design = ProfileHolder(this)
        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                // The body is empty; receiving only wakes the loop so the reload below runs.
                reloads.onReceive { }
                // The service's state events (a profile loaded, changed or failed to update).
                events.onReceive { }
                design.requests.onReceive {
                    try {
                        // A failure here, such as a failed update, is caught and shown as a toast,
                        // and the list is still reloaded afterwards.
                        handle(it)
                    } catch (e: Exception) {
                        design.showToast(e.message ?: e.toString(), 1)
                    }
                }
            }
            // Runs after every branch, including a failed request, so the list reflects whatever
            // state the manager ended in.
            design.patchProfiles(withProfileManager { queryProfiles() })
        }
    }

    override fun onStart() {
        super.onStart()
        // Coming back from the properties or new-profile screens triggers a fresh list through the
        // reloads channel.
        reloads.trySend(Unit)
    }

    private suspend fun handle(request: Any) {
        when (request) {
            ProfileAction.FAB -> startActivity(IntentFactory.forActivity(NewProfileActivity::class))
            ProfileAction.BACK -> finish()
            // A profile never saved has nothing to load: it opens in its properties instead.
            is ProfileSelected -> if (request.profile.imported) {
                withProfileManager { importProfile(request.profile) }
            } else {
                open(PropertiesActivity::class, request.profile.uuid)
            }
            is ImportProfile -> {
                withProfileManager { updateProfile(request.profile.uuid) }
                // Reached only when the update returns normally; if it throws, the caller's catch
                // shows the error instead.
                design?.showToast(R.string.profile_updated, 0)
            }
            is Edit -> open(PropertiesActivity::class, request.profile.uuid)
            is BrowseFiles -> open(FilesActivity::class, request.profile.uuid)
            is Duplicate -> {
                val profile = request.profile
                // The copy is created with the original's type, name and source, and the interval
                // is then set on it with editProfile, since createProfile is given no interval.
                val uuid = withProfileManager {
                    createProfile(profile.type, profile.name, profile.source).also {
                        editProfile(it, profile.name, profile.source, profile.interval)
                    }
                }
                open(PropertiesActivity::class, uuid)
            }
            is Delete -> withProfileManager { deleteProfile(request.profile.uuid) }
        }
    }

    private fun open(target: KClass<*>, uuid: UUID) {
        startActivity(IntentExtras.putUuid(IntentFactory.create(target), uuid))
    }
}
