/*
 * Reports fetch progress as one serializable, parcelable snapshot: the running Action, its
 * arguments and progress counted against max.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Progress of a profile fetch: which step runs, on what, and how far it got.
 */
@Serializable
data class FetchStatus(
    val action: Action,
    val args: List<String>,
    val progress: Int,
    val max: Int,
) : Parcelable {
    /**
     * The step of the fetch that is under way.
     */
    enum class Action {
        FetchConfiguration, FetchProviders, Verifying
    }

    override fun describeContents() = 0
    /**
     * Crosses Binder in serialized form through writeModel and readModel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<FetchStatus> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<FetchStatus>(size)
    }
}
