/*
 * Carries one core log line across Binder in serialized form. Date has no built-in serializer, so
 * time is handled by DateSerializer.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * One log line of the core.
 */
@Serializable
data class LogMessage(
    val level: Level,
    val message: String,
    @Serializable(with = DateSerializer::class) val time: Date,
) : Parcelable {
    /**
     * The levels run from Debug up to Silent; Unknown comes last.
     */
    enum class Level {
        Debug, Info, Warning, Error, Silent, Unknown
    }

    // The time goes on the wire as epoch milliseconds.
    object DateSerializer : KSerializer<Date> {
        /**
         * Declared as a primitive long, so the date is encoded as a single number. For example,
         * Date(1000) encodes to 1000 and decodes back to an equal Date.
         */
        override val descriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG)
        override fun serialize(encoder: Encoder, value: Date) = encoder.encodeLong(value.time)
        override fun deserialize(decoder: Decoder) = Date(decoder.decodeLong())
    }

    override fun describeContents() = 0
    /**
     * Both parcel directions use the class serializer.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeModel(serializer(), this)

    companion object CREATOR : Parcelable.Creator<LogMessage> {
        override fun createFromParcel(parcel: Parcel) = parcel.readModel(serializer())
        override fun newArray(size: Int) = arrayOfNulls<LogMessage>(size)
    }
}
