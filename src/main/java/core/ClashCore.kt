package core

import com.github.kr328.clash.core.bridge.Bridge
import com.github.kr328.clash.core.bridge.TunInterface
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.core.model.ProxyGroup
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import model.ProxySort
import override.OverrideSlot

/**
 * The app's side of the core: calls into Bridge and decodes its JSON answers.
 */
object ClashCore {
    @JvmField
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = false
    }

    /**
     * Points the core at its home directory, where the persisted override lives.
     */
    fun init(home: File) = Bridge.nativeInit(home.absolutePath)

    /**
     * Unloads the configuration, the choices, the delays and the session override.
     */
    fun reset() = Bridge.nativeReset()

    /**
     * Checks the configuration at [path] and fetches its providers; throws with the core's message
     * when it is not usable.
     */
    fun fetchAndValid(path: File, reportStatus: (FetchStatus) -> Unit) {
        val error = Bridge.nativeFetchAndValid(path.absolutePath) {
            reportStatus(json.decodeFromString(FetchStatus.serializer(), it))
        }
        if (error != null) throw IllegalArgumentException(error)
    }

    /**
     * Makes the configuration at [path] the running one; throws with the core's message.
     */
    fun load(path: File) {
        val error = Bridge.nativeLoad(path.absolutePath)
        if (error != null) throw IllegalArgumentException(error)
    }

    @JvmStatic
    fun queryGroupNames(excludeNotSelectable: Boolean): List<String> =
        json.decodeFromString(ListSerializer(String.serializer()), Bridge.nativeQueryGroupNames(excludeNotSelectable))

    @JvmStatic
    fun queryGroup(name: String, sort: ProxySort): ProxyGroup =
        json.decodeFromString(ProxyGroup.serializer(), Bridge.nativeQueryGroup(name, sort.name))

    @JvmStatic
    fun queryOverride(slot: Int): ConfigurationOverride =
        json.decodeFromString(ConfigurationOverride.serializer(), Bridge.nativeReadOverride(OverrideSlot.toNative(slot)))

    @JvmStatic
    fun patchOverride(slot: Int, override: ConfigurationOverride) =
        Bridge.nativeWriteOverride(OverrideSlot.toNative(slot), json.encodeToString(ConfigurationOverride.serializer(), override))

    fun patchSelector(group: String, name: String): Boolean = Bridge.nativePatchSelector(group, name)

    /**
     * Hands the TUN at [fd] to the core's [stack] (system, gvisor or mixed); it answers DNS at [dns],
     * or every query when that is 0.0.0.0.
     */
    fun startTun(fd: Int, stack: String, gateway: String, portal: String, dns: String, callback: TunInterface) =
        Bridge.nativeStartTun(fd, stack, gateway, portal, dns, callback)

    fun stopTun() = Bridge.nativeStopTun()

    fun startHttp(listenAt: String): String = Bridge.nativeStartHttp(listenAt)

    fun stopHttp() = Bridge.nativeStopHttp()

    /** The traffic rate now, in bytes a second. */
    fun queryTrafficNow(): Long = Bridge.nativeQueryTrafficNow()
}
