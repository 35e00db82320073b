/*
 * Network settings screen design: one switch writes the enabled flag of the UI's access control
 * settings, and every other row is bound to a property of the service store. PreferenceRows builds
 * each row from a label and a property reference. The package list is a separate screen, opened by
 * the StartAccessControlList request.
 */
package app.design

import android.content.Context
import app.events.OverridePropertyReference
import app.settings.AccessControlSettings
import com.github.kr328.clash.R
import com.github.kr328.clash.service.model.AccessControlMode
import kotlinx.coroutines.CoroutineScope
import store.ServiceStore

/**
 * The network settings screen: whether the proxy runs as a VPN, the VPN's options kept in the
 * service store, and the per-app access control (its mode here, its apps on their own screen).
 */
class NetworkSettingsViewModel(
    context: Context,
    scope: CoroutineScope,
    uiStore: AccessControlSettings,
    srvStore: ServiceStore,
) : AdvancedDesign<NetworkSettingsViewModel.Request>(context) {
    enum class Request { StartAccessControlList }

    init {
        // Binds a named property of srvStore for a row; the rows below all go through it.
        fun store(kind: Int, name: String, signature: String) =
            OverridePropertyReference(0, kind, ServiceStore::class.java, srvStore, name, signature)

        with(PreferenceRows(this, scope)) {
            // The only row bound to uiStore rather than srvStore, through its enabled flag.
            switch(
                R.string.adv_route_system_traffic, R.string.adv_route_system_traffic_summary,
                OverridePropertyReference(0, 15, AccessControlSettings::class.java, uiStore, "enabled", "getEnabled()Z"),
            )
            category(R.string.adv_vpn_options)
            // Each toggle row shows no summary (null) and edits one toggle of the service store.
            switch(R.string.adv_bypass_private_network, null, store(10, "secondToggle", "getSecondToggle()Lapp/settings/Toggle;"))
            switch(R.string.adv_dns_hijacking, null, store(11, "fifthToggle", "getFifthToggle()Lapp/settings/Toggle;"))
            switch(R.string.adv_allow_bypass, null, store(12, "sixthToggle", "getSixthToggle()Lapp/settings/Toggle;"))
            switch(R.string.adv_allow_ipv6, null, store(7, "seventhToggle", "getSeventhToggle()Lapp/settings/Toggle;"))
            switch(R.string.adv_system_proxy, null, store(13, "eighthToggle", "getEighthToggle()Lapp/settings/Toggle;"))
            switch(R.string.adv_dynamic_notification, null, store(14, "ninthToggle", "getNinthToggle()Lapp/settings/Toggle;"))
            // The stored strings and the labels pair by index, so "system" shows
            // adv_tun_stack_system, "gvisor" shows adv_tun_stack_gvisor, and "mixed" shows
            // adv_tun_stack_mixed.
            choice(
                R.string.adv_tun_stack, store(8, "stringPreference", "getStringPreference()Lstore/StringPreference;"),
                listOf("system", "gvisor", "mixed"),
                listOf(R.string.adv_tun_stack_system, R.string.adv_tun_stack_gvisor, R.string.adv_tun_stack_mixed),
            )
            category(R.string.adv_access_control)
            // The labels pair with AccessControlMode.values() by position, so they follow the
            // enum's declaration order.
            choice(
                R.string.adv_access_control_mode, store(9, "accessControlSettings", "getAccessControlSettings()Lstore/ModePreference;"),
                AccessControlMode.values().toList(),
                listOf(R.string.adv_access_all, R.string.adv_access_selected, R.string.adv_access_deny_selected),
            )
            // Starts no edit here; it only asks the screen to open the package list.
            clickable(R.string.adv_access_control_packages, R.string.adv_access_control_packages_summary) {
                request(Request.StartAccessControlList)
            }
        }
    }
}
