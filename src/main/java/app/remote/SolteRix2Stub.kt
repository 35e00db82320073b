/*
 * Receives SolteRix2 calls over Binder and answers them from a local implementation. Delegation
 * also lets that implementation serve every interface method directly. For a code, onTransact
 * reads the arguments in the order the client writes them and calls the implementation. It then
 * writes a no-exception status followed by any result. Other codes go to the base Binder handling.
 */
package app.remote

import android.os.Binder
import android.os.Parcel
import app.common.transact
import com.github.kr328.clash.core.model.ConfigurationOverride
import model.ProviderType
import model.ProxySort

/**
 * Binder side of SolteRix2: reads each call ProfileManagerImpl sends and answers it from [impl].
 */
class SolteRix2Stub(private val impl: SolteRix2) : Binder(), SolteRix2 by impl {
    override fun getInterfaceDescriptor() = DESCRIPTOR

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes outside this range, such as the framework's interface query, fall through to
        // Binder's default handling, which uses getInterfaceDescriptor.
        if (code !in GET_OVERRIDE..QUERY_SNAPSHOT) return super.onTransact(code, data, reply, flags)
        // With no reply parcel nothing could be written, so the call is reported as unhandled.
        if (reply == null) return false
        // enforceInterface throws a SecurityException when the caller's token differs from
        // DESCRIPTOR.
        data.enforceInterface(DESCRIPTOR)
        transact(data, reply) { r ->
            when (code) {
                // Each branch calls the implementation first and writes the status only after it
                // returns, then the result. This matches the client's readException followed by
                // its read.
                GET_OVERRIDE -> impl.getOverride(data.readInt()).let { r.writeNoException(); it.writeToParcel(r, 0) }
                QUERY_PROXIES -> impl.queryProxies(data.readInt() != 0).let { r.writeNoException(); r.writeStringList(it) }
                GET_CORE_STATE -> impl.getCoreState().let { r.writeNoException(); it.writeToParcel(r, 0) }
                GET_UI_CONFIGURATION -> impl.getUiConfiguration().let { r.writeNoException(); it.writeToParcel(r, 0) }
                SET_LOG_OBSERVER -> {
                    // A 0 flag means no observer. Otherwise the binder is used directly when it
                    // already implements LogObserver, and wrapped in LogObserverAdapter with kind
                    // 0 when not.
                    val observer = if (data.readInt() != 0) data.readStrongBinder().let { it as? LogObserver ?: LogObserverAdapter(0, it) } else null
                    impl.setLogObserver(observer)
                    r.writeNoException()
                }
                SET_OVERRIDE -> impl.setOverride(data.readInt(), ConfigurationOverride.CREATOR.createFromParcel(data)).also { r.writeNoException() }
                RENAME_PROFILE -> impl.renameProfile(data.readString(), data.readString()).let { r.writeNoException(); r.writeInt(if (it) 1 else 0) }
                // The int indexes ProviderType.values(), so an out-of-range value throws
                // ArrayIndexOutOfBoundsException. The url is asserted non-null.
                FETCH_PROFILE -> impl.fetchProfile(ProviderType.values()[data.readInt()], data.readString()!!).also { r.writeNoException() }
                GET_TRAFFIC_TOTAL -> impl.getTrafficTotal().let { r.writeNoException(); r.writeLong(it) }
                GET_TRAFFIC_NOW -> impl.getTrafficNow().let { r.writeNoException(); r.writeLong(it) }
                CLEAR_OVERRIDE -> impl.clearOverride(data.readInt()).also { r.writeNoException() }
                GET_TUNNEL_STATE -> impl.getTunnelState().let { r.writeNoException(); it.writeToParcel(r, 0) }
                GET_PROXY_GROUP -> impl.getProxyGroup(data.readString(), ProxySort.values()[data.readInt()]).let { r.writeNoException(); it.writeToParcel(r, 0) }
                VALIDATE_CONFIG -> impl.validateConfig(data.readString()!!).also { r.writeNoException() }
                QUERY_PROXY_GROUP_NAMES -> impl.queryProxyGroupNames(data.readInt() != 0).let { r.writeNoException(); r.writeStringList(it) }
                QUERY_TUNNEL_STATE -> impl.queryTunnelState().let { r.writeNoException(); it.writeToParcel(r, 0) }
                QUERY_SNAPSHOT -> impl.querySnapshot().let { r.writeNoException(); it.writeToParcel(r, 0) }
            }
        }
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.github.kr328.clash.service.remote.IClashManager"

        /**
         * The codes run contiguously from 1 to 17. The range check in onTransact treats
         * GET_OVERRIDE and QUERY_SNAPSHOT as the ends, so a new code must fall between them or
         * those bounds must move.
         */
        const val GET_OVERRIDE = 1
        const val QUERY_PROXIES = 2
        const val GET_CORE_STATE = 3
        const val GET_UI_CONFIGURATION = 4
        const val SET_LOG_OBSERVER = 5
        const val SET_OVERRIDE = 6
        const val RENAME_PROFILE = 7
        const val FETCH_PROFILE = 8
        const val GET_TRAFFIC_TOTAL = 9
        const val GET_TRAFFIC_NOW = 10
        const val CLEAR_OVERRIDE = 11
        const val GET_TUNNEL_STATE = 12
        const val GET_PROXY_GROUP = 13
        const val VALIDATE_CONFIG = 14
        const val QUERY_PROXY_GROUP_NAMES = 15
        const val QUERY_TUNNEL_STATE = 16
        const val QUERY_SNAPSHOT = 17
    }
}
