package app.parcel

import android.os.Parcel
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * Reads a serializable value from a Parcel in the order ParcelEncoder wrote it. [flags] are the
 * Parcelable flags of the read and are not used.
 */
@OptIn(ExperimentalSerializationApi::class)
class ParcelDecoder(private val parcel: Parcel, private val flags: Int) : AbstractDecoder() {
    private var index = 0

    override val serializersModule: SerializersModule = EmptySerializersModule()

    override fun decodeSequentially(): Boolean = true

    // Only reached when sequential decoding is not used; elements are then read in order.
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int =
        if (index < descriptor.elementsCount) index++ else CompositeDecoder.DECODE_DONE

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = ParcelDecoder(parcel, flags)

    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int = parcel.readInt()
    override fun decodeNotNullMark(): Boolean = parcel.readInt() != 0
    override fun decodeNull(): Nothing? = null
    override fun decodeBoolean(): Boolean = parcel.readInt() != 0
    override fun decodeByte(): Byte = parcel.readByte()
    override fun decodeShort(): Short = parcel.readInt().toShort()
    override fun decodeChar(): Char = parcel.readInt().toChar()
    override fun decodeInt(): Int = parcel.readInt()
    override fun decodeLong(): Long = parcel.readLong()
    override fun decodeFloat(): Float = parcel.readFloat()
    override fun decodeDouble(): Double = parcel.readDouble()
    override fun decodeString(): String = parcel.readString()!!
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = parcel.readInt()
}
