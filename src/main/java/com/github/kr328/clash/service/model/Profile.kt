package com.github.kr328.clash.service.model

import android.os.Parcel
import android.os.Parcelable
import app.main.AppScope
import app.parcel.ParcelDecoder
import app.parcel.ParcelEncoder
import com.github.kr328.clash.service.data.Database
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import store.ServiceStore

/**
 * A profile as the app shows it: its source, its traffic and expiry from the subscription (bytes,
 * expire and updatedAt in ms), and whether it is imported, has pending changes or is active.
 */
@Serializable
data class Profile(
    @Serializable(with = UuidSerializer::class) val uuid: UUID,
    val name: String,
    val type: Type,
    val source: String,
    val active: Boolean,
    val interval: Long,
    val upload: Long,
    val download: Long,
    val total: Long,
    val expire: Long,
    val updatedAt: Long,
    val imported: Boolean,
    val pending: Boolean,
) : Parcelable {
    enum class Type {
        File, Url, External
    }

    object UuidSerializer : KSerializer<UUID> {
        override val descriptor = PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: UUID) = encoder.encodeString(value.toString())
        override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = ParcelEncoder(parcel).encodeSerializableValue(serializer(), this)

    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel) = ParcelDecoder(parcel, 0).decodeSerializableValue(serializer())
        override fun newArray(size: Int) = arrayOfNulls<Profile>(size)

        /**
         * The name of the active imported profile, or null. Reads the database: not on the main
         * thread.
         */
        @JvmStatic
        fun getActiveProfileName(): String? {
            val uuid = ServiceStore(AppScope.application).activeProfile ?: return null
            return Database.getDatabase().profileDao().queryImported(uuid)?.name
        }
    }
}
