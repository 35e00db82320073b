/*
 * Bundles a group's type, its members and the name of its chosen member into one parcelable value
 * that crosses Binder in serialized form.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A proxy group with its members and its current choice [now].
 */
@Serializable
data class ProxyGroup(
    val type: Proxy.Type,
    val proxies: List<Proxy>,
    val now: String,
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writing and reading both go through the serializer, so a field added to the class travels
     * without any change to the parcel code.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<ProxyGroup> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<ProxyGroup>(size)
    }
}
