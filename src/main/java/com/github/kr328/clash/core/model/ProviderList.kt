/*
 * Wraps a provider list so it passes as one Parcelable while still reading as a List.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Size, indexing and iteration are delegated to list, and the serializer writes that property.
 */
@Serializable
class ProviderList(val list: List<Provider>) : List<Provider> by list, Parcelable {
    override fun describeContents() = 0
    /**
     * Both parcel directions use the class serializer.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<ProviderList> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<ProviderList>(size)
    }
}
