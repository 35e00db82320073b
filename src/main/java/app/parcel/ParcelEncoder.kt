/*
 * Writes a serializable value into a Parcel as a flat stream of primitives for ParcelDecoder to
 * read back in the same order. Every element goes through this single encoder with no tags, so
 * writer and reader must visit the same fields in the same order. Null marks, booleans, shorts,
 * chars and enum indexes are all written as ints.
 */
package app.parcel

import android.os.Parcel
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * Writes a serializable value into a Parcel field by field, in declaration order, for
 * ParcelDecoder to read back.
 */
@OptIn(ExperimentalSerializationApi::class)
class ParcelEncoder(private val parcel: Parcel) : AbstractEncoder() {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    /**
     * The size goes ahead of the elements, which decodeCollectionSize reads back; the same encoder
     * then writes the elements.
     */
    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        parcel.writeInt(collectionSize)
        return this
    }

    /**
     * 1 before a present value and 0 for null, matching decodeNotNullMark's nonzero test.
     */
    override fun encodeNotNullMark() = parcel.writeInt(1)
    override fun encodeNull() = parcel.writeInt(0)
    override fun encodeBoolean(value: Boolean) = parcel.writeInt(if (value) 1 else 0)
    override fun encodeByte(value: Byte) = parcel.writeByte(value)
    /**
     * Short and char are widened to an int; the decoder narrows them back.
     */
    override fun encodeShort(value: Short) = parcel.writeInt(value.toInt())
    override fun encodeChar(value: Char) = parcel.writeInt(value.code)
    override fun encodeInt(value: Int) = parcel.writeInt(value)
    override fun encodeLong(value: Long) = parcel.writeLong(value)
    override fun encodeFloat(value: Float) = parcel.writeFloat(value)
    override fun encodeDouble(value: Double) = parcel.writeDouble(value)
    override fun encodeString(value: String) = parcel.writeString(value)
    /**
     * Writes the constant's index, so reordering an enum's constants changes what a stored Parcel
     * decodes to.
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = parcel.writeInt(index)
}
