package com.github.kr328.clash.service

import android.net.ConnectivityManager
import android.net.Network
import android.net.ProxyInfo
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
 * The VPN: loads the active profile, builds the VPN as the network settings' options say and hands
 * the TUN descriptor to the core.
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
            val store = ServiceStore(this)
            val builder = Builder()
                .addAddress(GATEWAY, 30)
                .addDnsServer(DNS)
                .setMtu(9000)
                .setSession("Clash")
                .applyAccessControl()
            // Without the private networks, the routes still take the DNS address the core answers at.
            if (store.readSecondToggle()) (publicRoutes() + (DNS to 32)).forEach { (address, prefix) -> builder.addRoute(address, prefix) }
            else builder.addRoute("0.0.0.0", 0)
            if (store.seventhToggle.read()) builder.addAddress(GATEWAY6, 126).addRoute("::", 0)
            if (store.readSixthToggle()) builder.allowBypass()
            if (Build.VERSION.SDK_INT >= 29 && store.eighthToggle.read()) {
                val listen = ClashCore.startHttp(SolteRix.LISTEN)
                builder.setHttpProxy(ProxyInfo.buildDirectProxy(listen.substringBeforeLast(':'), listen.substringAfterLast(':').toInt()))
            }
            val fd = builder.establish() ?: throw IllegalStateException("VPN not permitted")
            tun = fd
            // With DNS hijacking the core answers the DNS queries to any address.
            val dns = if (store.fifthToggle.read()) "0.0.0.0" else DNS
            ClashCore.startTun(fd.fd, store.stringPreference.read(), GATEWAY, PORTAL, dns, object : TunInterface {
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
        ClashCore.stopHttp()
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

    /**
     * The IPv4 space less [PRIVATE] within [base]/[prefix], as the fewest routes: a range is split
     * in halves until each half is either wholly private (left out) or holds none of it.
     */
    private fun publicRoutes(base: Long = 0, prefix: Int = 0): List<Pair<String, Int>> {
        val inside = PRIVATE.filter { (address, length) -> address < base + (1L shl 32 - prefix) && base < address + (1L shl 32 - length) }
        return when {
            inside.isEmpty() -> listOf((24 downTo 0 step 8).joinToString(".") { (base shr it and 255).toString() } to prefix)
            inside.any { (_, length) -> length <= prefix } -> emptyList()
            else -> publicRoutes(base, prefix + 1) + publicRoutes(base + (1L shl 31 - prefix), prefix + 1)
        }
    }

    private fun address(text: String): InetSocketAddress =
        text.substringBeforeLast(':').let { InetSocketAddress(it.trim('[', ']'), text.substringAfterLast(':').toInt()) }

    companion object {
        const val GATEWAY = "172.19.0.1"
        const val PORTAL = "172.19.0.2"
        const val DNS = "172.19.0.2"
        const val GATEWAY6 = "fdfe:dcba:9876::1"

        /**
         * The private networks that bypassing leaves out of the routes, as address numbers and prefix
         * lengths: RFC 1918, loopback, link-local.
         */
        val PRIVATE = listOf("10.0.0.0" to 8, "127.0.0.0" to 8, "169.254.0.0" to 16, "172.16.0.0" to 12, "192.168.0.0" to 16)
            .map { (address, length) -> address.split('.').fold(0L) { n, part -> n shl 8 or part.toLong() } to length }
    }
}
