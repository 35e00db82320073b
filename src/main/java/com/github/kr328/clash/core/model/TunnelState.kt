/*
 * Wraps the routing mode in a parcelable so the mode can cross Binder on its own.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How the core routes traffic: everything direct, everything through GLOBAL, or by the rules.
 */
@Serializable
data class TunnelState(val mode: Mode) : Parcelable {
    /**
     * ConfigurationOverride and UiConfiguration use this same Mode type. Its lower-case serial
     * names make a mode serialize to the same text wherever it appears.
     */
    @Serializable
    enum class Mode {
        @SerialName("direct") Direct,
        @SerialName("global") Global,
        @SerialName("rule") Rule,
    }

    override fun describeContents() = 0
    /**
     * Both parcel directions use the class serializer.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<TunnelState> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<TunnelState>(size)
    }
}
