/*
 * Dispatches each home-screen ProxyAction for MainActivity. Most actions open another screen by
 * intent; others toggle the VPN, change the profile, import the subscription or load notices.
 * Because handle suspends, the profile sync branch waits for its IO read before updating the UI,
 * and the default-config branch awaits the profile load before refreshing. binding is the same
 * object as viewModel, and it is used for the UI-facing calls.
 */
package app.background

import app.analytics.ApiCache
import app.common.CoroutineHelper
import app.home.HomeCardCoroutine
import app.common.IntentFactory
import app.common.VpnLauncher
import app.events.ProxyAction
import app.events.ProxyActions
import app.remote.RemoteGlobals
import app.api.UserRepository
import com.github.kr328.clash.LogcatService
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.advanced.LogcatActivity
import com.github.kr328.clash.advanced.LogsActivity
import com.github.kr328.clash.advanced.ProfilesActivity
import com.github.kr328.clash.advanced.ProvidersActivity
import com.github.kr328.clash.feature.invite.InviteActivity
import com.github.kr328.clash.feature.profile.UserCenterActivity
import com.github.kr328.clash.feature.settings.SettingsActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import com.github.kr328.clash.service.model.Profile
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NavigationActionHandler {
    suspend fun handle(
        action: ProxyAction,
        activity: MainActivity,
        viewModel: ProxyActions
    ) {
        val binding = viewModel
        when (action) {
            // When the tunnel is running, the running state is set to false before the service
            // action is sent. When it is stopped, a user without info goes to the user center, and
            // a null or empty proxy selection leads to node selection instead of connecting.
            ProxyAction.HOME_SWITCH -> {
                if (RemoteGlobals.clashRunning) {
                    viewModel.setClashRunning(false)
                    VpnLauncher.sendServiceAction(activity)
                } else {
                    if (!UserRepository.hasUserInfo()) {
                        activity.startActivity(IntentFactory.createIntent(UserCenterActivity::class))
                    } else {
                        val proxyName = activity.selectedProxy
                        if (!proxyName.isNullOrEmpty()) {
                            activity.connectVpn(binding, true)
                        } else {
                            activity.selectNode()
                        }
                    }
                }
            }
            ProxyAction.HOME_SELECT_NODE -> {
                activity.selectNode()
            }
            ProxyAction.HOME_PROFILES -> activity.startActivity(IntentFactory.createIntent(ProfilesActivity::class))
            ProxyAction.HOME_PROVIDERS -> activity.startActivity(IntentFactory.createIntent(ProvidersActivity::class))
            ProxyAction.HOME_LOGS -> {
                if (LogcatService.L) activity.startActivity(IntentFactory.createIntent(LogcatActivity::class))
                else activity.startActivity(IntentFactory.createIntent(LogsActivity::class))
            }
            ProxyAction.HOME_SETTINGS -> activity.startActivity(IntentFactory.createIntent(SettingsActivity::class))
            ProxyAction.HOME_SYNC_CONFIG -> {
                // The active profile name is read on the IO dispatcher and applied on Main, so the
                // UI update stays on the main thread whichever dispatcher calls handle.
                val activeName = withContext(Dispatchers.IO) {
                    Profile.getActiveProfileName()
                }
                withContext(Dispatchers.Main) {
                    binding.setProfileName(activeName)
                }
            }
            ProxyAction.HOME_DEFAULT_CONFIG -> {
                // The tunnel display is refreshed after the helper returns, even when
                // loadDefaultProfile returned early without importing.
                CoroutineHelper.withProfileManager { loadDefaultProfile(activity, binding) }
                activity.updateTunnelState(binding)
            }
            // Unlike syncSubscriptions, this import ignores the stored flag, does not check user
            // info and does not switch to the IO dispatcher.
            ProxyAction.HOME_UPDATE_SUB -> activity.actionHelper.importSubscription(viewModel.subscriptionUrl)
            ProxyAction.HOME_USER_CENTER -> activity.startActivity(IntentFactory.createIntent(UserCenterActivity::class))
            // This intent and the invite one below carry no reorder flag, unlike the renew and
            // invite-code actions.
            ProxyAction.HOME_VIP_CENTER -> activity.startActivity(Intent(activity, VipPlansActivity::class.java))
            ProxyAction.HOME_INVITE -> activity.startActivity(Intent(activity, InviteActivity::class.java))
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
            // The bottom navigation is then set to that screen's item.
            ProxyAction.HOME_RENEW_VIP -> {
                activity.startActivity(
                    Intent(activity, VipPlansActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
                binding.binding.bottomNavigation.setSelectedItemId(2131296730)
            }
            ProxyAction.HOME_USE_INVITE_CODE -> {
                activity.startActivity(
                    Intent(activity, UserCenterActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                )
                binding.binding.bottomNavigation.setSelectedItemId(2131296731)
            }
            ProxyAction.HOME_NOTICES ->
                HomeCardCoroutine(ApiCache.loadArray("notice_list", 0L), ComponentAdapter(activity, viewModel)).execute()
        }
    }
}
