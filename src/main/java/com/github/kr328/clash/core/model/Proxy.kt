/*
 * Describes one proxy or group member as a parcelable model that crosses Binder in serialized
 * form. Type tells which kind of outbound it is.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * One member of a proxy group. [delay] is in ms: 1..32767 measured, above 32767 timed out, 0 not
 * tested.
 */
@Serializable
data class Proxy(
    val name: String,
    val title: String,
    val subtitle: String,
    val type: Type,
    val delay: Int,
) : Parcelable {
    enum class Type(@JvmField val group: Boolean) {
        Direct(false), Reject(false), Shadowsocks(false), ShadowsocksR(false), Snell(false),
        Socks5(false), Http(false), Vmess(false), Vless(false), Trojan(false), Hysteria(false),
        Hysteria2(false), Tuic(false), WireGuard(false), Ssh(false),
        Relay(true), Selector(true), Fallback(true), URLTest(true), LoadBalance(true),
        Unknown(false);
    }

    override fun describeContents() = 0
    /**
     * Both parcel directions use the class serializer.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<Proxy> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<Proxy>(size)
    }
}
