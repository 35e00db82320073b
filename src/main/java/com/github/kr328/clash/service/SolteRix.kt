package com.github.kr328.clash.service

import com.github.kr328.clash.service.clash.module.ConfigurationModule
import core.ClashCore
import solterix.ManagedService

/**
 * Proxy mode without a VPN: loads the active profile and gives the core a local listen address.
 */
class SolteRix : ManagedService() {
    /** Why the last load failed, if it did. */
    @JvmField
    var message: String? = null

    private val runtime = ServiceRuntime(this, this) { e: ConfigurationModule.LoadException -> message = e.message }

    override fun onCreate() {
        super.onCreate()
        runtime.create { ClashCore.startHttp(LISTEN) }
    }

    override fun onBind(intent: android.content.Intent?) = null

    override fun onDestroy() {
        ClashCore.stopHttp()
        runtime.destroy()
        super.onDestroy()
    }

    companion object {
        const val LISTEN = "127.0.0.1:7890"
    }
}
