/*
 * Bridges kotlinx.serialization and Parcel. writeModel encodes a value into the parcel, and
 * readModel decodes it with a serializer. Each model's writeToParcel and CREATOR go through these
 * two functions.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import app.parcel.ParcelDecoder
import app.parcel.ParcelEncoder
import kotlinx.serialization.KSerializer

// The core models cross Binder in their serialized form.
internal fun <T> Parcel.writeModel(serializer: KSerializer<T>, value: T) =
    ParcelEncoder(this).encodeSerializableValue(serializer, value)

/**
 * The serializer must be the one used for the write, or the decoded fields will not match.
 */
internal fun <T> Parcel.readModel(serializer: KSerializer<T>): T =
    ParcelDecoder(this, 0).decodeSerializableValue(serializer)
