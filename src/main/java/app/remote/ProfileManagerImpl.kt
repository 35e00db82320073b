/*
 * Client proxy that turns each SolteRix2 method into one Binder transaction. It writes the
 * interface token and the arguments, sends the call code, rethrows any exception the service
 * wrote, and reads the typed result. Every method goes through one private helper. For each code,
 * the argument and reply order here must match what the stub reads and writes.
 */
package app.remote

import android.os.IBinder
import android.os.Parcel
import app.common.BinderTransactor
import app.remote.SolteRix2Stub.Companion as Codes
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.ProviderList
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.TunnelSnapshot
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.model.UiConfiguration
import model.ProviderType
import model.ProxySort

/**
 * Client side of SolteRix2 over Binder, for a service in another process (SolteRix2Stub answers).
 */
class ProfileManagerImpl(private val binder: IBinder) : SolteRix2 {
    /**
     * write defaults to nothing for argument-free calls. Both parcels are recycled in finally,
     * even when transact or a read throws, so read must build the whole result before returning.
     */
    private fun <T> call(code: Int, write: Parcel.() -> Unit = {}, read: Parcel.() -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(Codes.DESCRIPTOR)
            data.write()
            BinderTransactor.transact(binder, code, data, reply)
            reply.readException()
            return reply.read()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override fun getOverride(slot: Int) = call(Codes.GET_OVERRIDE, { writeInt(slot) }) { ConfigurationOverride.CREATOR.createFromParcel(this) }
    /**
     * Booleans travel as an int: 1 for true, 0 for false. The reply list is asserted non-null.
     */
    override fun queryProxies(noCache: Boolean): List<String> = call(Codes.QUERY_PROXIES, { writeInt(if (noCache) 1 else 0) }) { createStringArrayList()!! }
    override fun getCoreState() = call(Codes.GET_CORE_STATE) { ProviderList.CREATOR.createFromParcel(this) }
    override fun getUiConfiguration() = call(Codes.GET_UI_CONFIGURATION) { UiConfiguration.CREATOR.createFromParcel(this) }

    override fun setLogObserver(observer: LogObserver?) = call(Codes.SET_LOG_OBSERVER, {
        // A null observer is sent as a 0 flag. Otherwise the flag is 1, followed by a binder. That
        // binder is the observer itself when it already is one, and a LogObserverStub wrapping it
        // when not.
        if (observer == null) writeInt(0) else {
            writeInt(1)
            writeStrongBinder(observer as? IBinder ?: LogObserverStub(observer))
        }
    }) {}

    override fun setOverride(slot: Int, override: ConfigurationOverride) = call(Codes.SET_OVERRIDE, { writeInt(slot); override.writeToParcel(this, 0) }) {}
    /**
     * Returns true when the stub wrote any nonzero int.
     */
    override fun renameProfile(id: String?, newName: String?) = call(Codes.RENAME_PROFILE, { writeString(id); writeString(newName) }) { readInt() != 0 }
    /**
     * Only the enum's ordinal is sent, so both processes must agree on the order of ProviderType.
     */
    override suspend fun fetchProfile(target: ProviderType, url: String) = call(Codes.FETCH_PROFILE, { writeInt(target.ordinal); writeString(url) }) {}
    override fun getTrafficTotal() = call(Codes.GET_TRAFFIC_TOTAL) { readLong() }
    override fun getTrafficNow() = call(Codes.GET_TRAFFIC_NOW) { readLong() }
    override fun clearOverride(slot: Int) = call(Codes.CLEAR_OVERRIDE, { writeInt(slot) }) {}
    override fun getTunnelState() = call(Codes.GET_TUNNEL_STATE) { TunnelState.CREATOR.createFromParcel(this) }
    override fun getProxyGroup(name: String?, splitter: ProxySort) = call(Codes.GET_PROXY_GROUP, { writeString(name); writeInt(splitter.ordinal) }) { ProxyGroup.CREATOR.createFromParcel(this) }
    override suspend fun validateConfig(path: String) = call(Codes.VALIDATE_CONFIG, { writeString(path) }) {}
    override fun queryProxyGroupNames(excludeNotSelectable: Boolean): List<String> = call(Codes.QUERY_PROXY_GROUP_NAMES, { writeInt(if (excludeNotSelectable) 1 else 0) }) { createStringArrayList()!! }
    override fun queryTunnelState() = call(Codes.QUERY_TUNNEL_STATE) { TunnelState.CREATOR.createFromParcel(this) }
    override fun querySnapshot() = call(Codes.QUERY_SNAPSHOT) { TunnelSnapshot.CREATOR.createFromParcel(this) }
}
