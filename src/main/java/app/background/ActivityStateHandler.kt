/*
 * Reacts to tunnel state events for the main activity. It picks a branch by the ordinal of the
 * incoming ClashState, then updates the activity's start flags, invalidates the view model and
 * refreshes the tunnel display. On a stop, and in finishStateChange, it may show an autostart
 * guide, gated by values in the "v6_rom_guide" shared preferences. Other states may reimport the
 * subscription when a stored flag asks for it. finishStateChange also resumes work deferred
 * through startPending and profileLoadPending, so those flags must be set before the matching
 * state event arrives.
 */
package app.background

import androidx.core.content.edit
import app.api.AccountType
import app.api.UserRepository
import app.common.OemAutoStartHelper
import app.events.ProxyActions
import app.analytics.SessionStore
import com.github.kr328.clash.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ActivityStateHandler {
    suspend fun handle(
        event: ClashState,
        activity: MainActivity,
        viewModel: ProxyActions
    ) {
        // Branches are keyed by the declaration order of ClashState
        when (event.ordinal) {
            // Ordinals 0 and 3 share this branch, but only ClashStop runs the guide check; the
            // flag reset and refresh below run for both.
            0, 3 -> {
                if (event == ClashState.ClashStop) {
                    val oemInfo = OemAutoStartHelper.getOemAutoStartInfo()
                    if (oemInfo.needsGuide) {
                        val prefs = activity.getSharedPreferences(
                            "v6_rom_guide", 0
                        )
                        val lastShown = prefs.getLong("KEY_ROM_GUIDE_SHOWN_AT", 0L)
                        // A stored time of 0 or less counts as "never shown", so the guide stays
                        // eligible until some other code records a time.
                        if (lastShown <= 0) {
                            val tier = UserRepository.getUserTier()
                            if (tier == AccountType.PREMIUM) {
                                // The counter rises on every premium stop, even past the limit:
                                // stops 1 to 5 show the guide, and the sixth stores 6 and skips
                                // it. apply() writes asynchronously.
                                val count = prefs.getInt("premium_stop_count", 0) + 1
                                prefs.edit().putInt("premium_stop_count", count).apply()
                                if (count <= 5) {
                                    activity.showRomGuide()
                                }
                            }
                        }
                    }
                }
                // Clearing both pending flags drops any deferred start or profile load, so a later
                // finishStateChange will not resume them.
                activity.vpnStarted = false
                activity.startPending = false
                activity.profileLoadPending = false
                viewModel.invalidateState()
                activity.updateTunnelState(viewModel)
            }
            1, 6 -> {
                activity.updateTunnelState(viewModel)
                syncSubscriptions(activity, viewModel)
            }
            4 -> {
                // Only vpnStarted is cleared here; any pending start or profile load survives for
                // finishStateChange.
                activity.vpnStarted = false
                activity.updateTunnelState(viewModel)
            }
            5 -> {
                finishStateChange(activity, viewModel)
            }
            else -> {}
        }
    }

    /**
     * Marks the VPN as started and refreshes the UI first, then checks the guide, then resumes any
     * deferred tasks.
     */
    private suspend fun finishStateChange(activity: MainActivity, viewModel: ProxyActions) {
        activity.vpnStarted = true
        viewModel.invalidateState()
        activity.updateTunnelState(viewModel)

        val oemInfo = OemAutoStartHelper.getOemAutoStartInfo()
        if (oemInfo.needsGuide) {
            val prefs = activity.getSharedPreferences(
                "v6_rom_guide",
                android.content.Context.MODE_PRIVATE
            )
            val lastShown = prefs.getLong("KEY_ROM_GUIDE_SHOWN_AT", 0L)
            if (lastShown <= 0) {
                val tier = UserRepository.getUserTier()
                // Unlike the stop branch, this check uses tier ordinals 0 or 1 and no show
                // counter, so the guide can appear on every start until a shown time is stored.
                if (tier.ordinal == 0 || tier.ordinal == 1) {
                    activity.showRomGuide()
                }
            }
        }

        if (activity.startPending) {
            val proxyName = activity.selectedProxy
            // With no proxy selected, startPending stays set, and a later call made after a proxy
            // is chosen launches the start.
            if (!proxyName.isNullOrEmpty()) {
                activity.startPending = false
                // The task is launched, not awaited, so it may still be running after this method
                // returns.
                activity.launch { ActivityStartTask(activity).run() }
            }
        }
        if (activity.profileLoadPending) {
            activity.profileLoadPending = false
            activity.launch { ActivityResumeTask(activity).run() }
        }
    }

    /**
     * The need_update_sub flag is read and cleared in one pass. When SessionStore has no
     * preferences, no import happens.
     */
    private suspend fun syncSubscriptions(activity: MainActivity, viewModel: ProxyActions) {
        var needUpdate = false
        val prefs = SessionStore.preferences
        if (prefs != null) {
            needUpdate = prefs.getBoolean("need_update_sub", false)
            if (needUpdate) {
                prefs.edit { putBoolean("need_update_sub", false) }
            }
        }

        // The flag is already cleared by this point, so an update skipped for missing user info,
        // or a failed import, is not retried through this flag.
        if (needUpdate && UserRepository.getUserInfo() != null) {
            withContext(Dispatchers.IO) {
                activity.actionHelper.importSubscription(viewModel.subscriptionUrl)
            }
        }
    }
}
