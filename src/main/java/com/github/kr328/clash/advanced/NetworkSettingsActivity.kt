package com.github.kr328.clash.advanced

import android.content.Intent
import app.background.BaseClashActivity
import app.design.NetworkSettingsViewModel
import app.settings.AccessControlSettings
import kotlinx.coroutines.isActive
import store.ServiceStore

/**
 * The network settings: the VPN switch and options, and the way to the access control list.
 */
class NetworkSettingsActivity : BaseClashActivity<NetworkSettingsViewModel>() {
    override suspend fun main() {
        val design = NetworkSettingsViewModel(this, this, AccessControlSettings(this), ServiceStore(this))
        setContentDesign(design)

        while (isActive) {
            when (design.requests.receive()) {
                NetworkSettingsViewModel.Request.StartAccessControlList ->
                    startActivity(Intent(this, AccessControlActivity::class.java))
            }
        }
    }
}
