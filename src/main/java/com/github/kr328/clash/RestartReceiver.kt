package com.github.kr328.clash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.VpnLauncher
import java.io.File

/**
 * Starts the service again after a boot or an app update when it was running before (its
 * service_running.lock was left). Enabled or disabled as a component from the settings.
 */
class RestartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                if (File(context.filesDir, "service_running.lock").exists()) VpnLauncher.vpnPrepareIntent(context)
            }
        }
    }
}
