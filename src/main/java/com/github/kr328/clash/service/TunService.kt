package com.github.kr328.clash.service

import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.github.kr328.clash.core.bridge.TunInterface
import com.github.kr328.clash.service.clash.module.runHandler
import com.github.kr328.clash.service.model.AccessControlMode
import core.ClashCore
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import solterix.LoadExceptionHandler
import solterix.NetworkChangeHandler
import store.ServiceStore

/**
 * The VPN: loads the active profile and hands the TUN descriptor to the core.
 */
class TunService : VpnService(), CoroutineScope by CoroutineScope(Dispatchers.Default) {
    /** Why the last load failed, if it did. */
    @JvmField
    var message: String? = null

    private var tun: ParcelFileDescriptor? = null
    private val runtime = ServiceRuntime(this, this) { LoadExceptionHandler(this, null).runHandler(it) }
    private val networks = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            launch { NetworkChangeHandler(this@TunService, null).runHandler(network) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        runtime.create {
            val fd = Builder()
                .addAddress(GATEWAY, 30)
                .addRoute("0.0.0.0", 0)
                .addDnsServer(DNS)
                .setMtu(9000)
                .setSession("Clash")
                .applyAccessControl()
                .establish() ?: throw IllegalStateException("VPN not permitted")
            tun = fd
            ClashCore.startTun(fd.fd, GATEWAY, PORTAL, DNS, object : TunInterface {
                override fun markSocket(socketDescriptor: Int) {
                    protect(socketDescriptor)
                }

                override fun querySocketUid(protocol: Int, source: String, target: String): Int =
                    if (Build.VERSION.SDK_INT >= 29) getSystemService(ConnectivityManager::class.java)
                        .getConnectionOwnerUid(protocol, address(source), address(target)) else -1
            })
            getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(networks)
        }
    }

    override fun onDestroy() {
        runCatching { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networks) }
        ClashCore.stopTun()
        tun?.close()
        runtime.destroy()
        cancel()
        super.onDestroy()
    }

    /**
     * Lets only the picked apps (and this one) through the VPN, or all but the picked ones, as the
     * network settings' access control says; apps no longer installed are skipped.
     */
    private fun Builder.applyAccessControl(): Builder {
        val store = ServiceStore(this@TunService)
        val packages = store.accessControlPackages
        when (store.accessControlSettings.mode) {
            AccessControlMode.AcceptAll -> Unit
            AccessControlMode.AcceptSelected -> (packages + packageName).forEach { runCatching { addAllowedApplication(it) } }
            AccessControlMode.DenySelected -> (packages - packageName).forEach { runCatching { addDisallowedApplication(it) } }
        }
        return this
    }

    private fun address(text: String): InetSocketAddress =
        text.substringBeforeLast(':').let { InetSocketAddress(it.trim('[', ']'), text.substringAfterLast(':').toInt()) }

    companion object {
        const val GATEWAY = "172.19.0.1"
        const val PORTAL = "172.19.0.2"
        const val DNS = "172.19.0.2"
    }
}
