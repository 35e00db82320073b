/*
 * Starts the proxy service that fits the access-control tunnel setting and can broadcast a
 * service-recreated action.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.VpnService
import app.service.ServiceActions
import app.settings.AccessControlSettings
import com.github.kr328.clash.service.SolteRix
import com.github.kr328.clash.service.TunService

object VpnLauncher {
    /**
     * Returns the consent intent when VpnService.prepare needs user approval, leaving the caller
     * to launch it. Otherwise it starts the matching service and returns null.
     */
    fun vpnPrepareIntent(context: Context): Intent? =
        if (AccessControlSettings(context).isTunnelEnabled) {
            val vpnIntent = VpnService.prepare(context)
            if (vpnIntent != null) {
                vpnIntent
            } else {
                context.startForegroundServiceCompat(TunService::class.intent)
                null
            }
        } else {
            context.startForegroundServiceCompat(SolteRix::class.intent)
            null
        }

    fun sendServiceAction(context: Context) {
        context.sendBroadcastSelf(Intent(ServiceActions.ACTION_SERVICE_RECREATED))
    }
}
