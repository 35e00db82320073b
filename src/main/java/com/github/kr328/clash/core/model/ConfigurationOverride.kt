/*
 * Describes the overrides as a kotlinx.serialization model whose serial names are the
 * configuration's keys, so serializing it gives the keys to lay over the profile. The same
 * serializer carries it across Binder through writeModel and readModel. Every field is a var, so
 * callers change an instance in place. The nested Dns and App sections default to fresh empty
 * instances rather than null, so their fields can be set directly without creating the section
 * first.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Settings laid over the profile's configuration when the core loads it. A null field keeps the
 * profile's own value. The names are those of the configuration file.
 */
@Serializable
data class ConfigurationOverride(
    @SerialName("port") var httpPort: Int? = null,
    @SerialName("socks-port") var socksPort: Int? = null,
    @SerialName("redir-port") var redirectPort: Int? = null,
    @SerialName("tproxy-port") var tproxyPort: Int? = null,
    @SerialName("mixed-port") var mixedPort: Int? = null,
    @SerialName("authentication") var authentication: List<String>? = null,
    @SerialName("allow-lan") var allowLan: Boolean? = null,
    @SerialName("bind-address") var bindAddress: String? = null,
    @SerialName("mode") var mode: TunnelState.Mode? = null,
    @SerialName("ipv6") var ipv6: Boolean? = null,
    @SerialName("external-controller") var externalController: String? = null,
    @SerialName("external-controller-tls") var externalControllerTLS: String? = null,
    @SerialName("secret") var secret: String? = null,
    @SerialName("hosts") var hosts: Map<String, String>? = null,
    @SerialName("unified-delay") var unifiedDelay: Boolean? = null,
    @SerialName("geodata-mode") var geodataMode: Boolean? = null,
    @SerialName("tcp-concurrent") var tcpConcurrent: Boolean? = null,
    @SerialName("dns") var dns: Dns = Dns(),
    @SerialName("clash-for-android") var app: App = App(),
    @SerialName("sniff") var sniff: Map<String, ProtocolConig>? = null,
) : Parcelable {
    /**
     * The dns section; each null field leaves the matching DNS value of the profile unchanged.
     */
    @Serializable
    data class Dns(
        @SerialName("listen") var listen: String? = null,
        @SerialName("ipv6") var ipv6: Boolean? = null,
        @SerialName("use-hosts") var useHosts: Boolean? = null,
        @SerialName("enhanced-mode") var enhancedMode: DnsEnhancedMode? = null,
        @SerialName("nameserver") var nameServer: List<String>? = null,
        @SerialName("fallback") var fallback: List<String>? = null,
        @SerialName("default-nameserver") var defaultServer: List<String>? = null,
    )

    /**
     * Settings under the clash-for-android key; a null appendSystemDns keeps the profile's value.
     */
    @Serializable
    data class App(
        @SerialName("append-system-dns") var appendSystemDns: Boolean? = null,
    )

    // One sniffed protocol (HTTP, TLS, QUIC) of the sniffer.
    @Serializable
    data class ProtocolConig(
        @SerialName("ports") var ports: List<String>? = null,
        @SerialName("override-destination") var overrideDestination: Boolean? = null,
    )

    /**
     * The serial names are the configuration's enhanced-mode values, so None is written as normal
     * and Mapping as redir-host.
     */
    @Serializable
    enum class DnsEnhancedMode {
        @SerialName("normal") None,
        @SerialName("redir-host") Mapping,
        @SerialName("fake-ip") FakeIp,
    }

    override fun describeContents() = 0
    /**
     * The parcel holds the serialized model, so createFromParcel must read it back with this same
     * serializer for the fields to line up.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    /**
     * Android finds the creator through the static CREATOR field, which is why the companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<ConfigurationOverride> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<ConfigurationOverride>(size)
    }
}
