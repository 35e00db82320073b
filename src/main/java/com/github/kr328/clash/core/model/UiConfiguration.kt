/*
 * Carries the effective mode, mixed port and LAN setting to the UI as one parcelable.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The configuration the core runs with, after the overrides.
 */
@Serializable
data class UiConfiguration(
    val mode: TunnelState.Mode,
    @SerialName("mixed-port") val mixedPort: Int? = null,
    @SerialName("allow-lan") val allowLan: Boolean? = null,
) : Parcelable {
    /**
     * Both optional fields default to null, so a value absent from the serialized input arrives as
     * null.
     */
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<UiConfiguration> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<UiConfiguration>(size)
    }
}
