package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import app.core.VehicleType
import kotlinx.serialization.Serializable
import model.ProviderType

/**
 * A proxy- or rule-provider of the loaded configuration. [updatedAt] is in ms, 0 if never loaded.
 */
@Serializable
data class Provider(
    val name: String,
    val type: ProviderType,
    val vehicleType: VehicleType,
    val updatedAt: Long,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<Provider> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<Provider>(size)
    }
}
