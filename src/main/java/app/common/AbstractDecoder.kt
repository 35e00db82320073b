/*
 * Gives decoders a base where only byte, short, int and long reads must be supplied, and every
 * other primitive read throws through failUntyped unless a subclass overrides it. Each
 * element-level read ignores its descriptor and index and forwards to the matching value read.
 * Structures and inline values are decoded by this same object, and endStructure does nothing, so
 * all position and cursor state lives in the subclass.
 */
package app.common

import app.descriptor.SerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import serialization.codec.StructureDecoder
import serialization.codec.ValueDecoder
import serialization.internal.InlineDescriptor
import serialization.internal.PrimitiveDescriptor

abstract class AbstractDecoder : ValueDecoder, StructureDecoder  {

    override fun decodeSequentially(): Boolean = false

    override fun decodeSequenceSize(): Int = -1

    abstract override fun decodeByte(): Byte

    abstract override fun decodeShort(): Short

    abstract override fun decodeLong(): Long

    abstract override fun decodeInt(): Int

    override fun decodeFloat(): Float  = failUntyped()

    override fun decodeDouble(): Double = failUntyped()

    override fun decodeString(): String = failUntyped()

    override fun decodeNotNullMark(): Boolean = true

    override fun decodeEnum(descriptor: SerialDescriptor): Int = failUntyped()

    override fun decodeChar(): Char = failUntyped()

    override fun decodeBoolean(): Boolean = failUntyped()

    /**
     * Open so a subclass can throw its own error; the default message names the decoder's runtime
     * class.
     */
    open fun failUntyped(): Nothing =
        throw SerializationException("${this::class} can't retrieve untyped values")

    /**
     * Nothing to close, because beginStructure opens no separate reader.
     */
    override fun endStructure(descriptor: SerialDescriptor) {
    }

    override fun decodeDoubleElement(descriptor: PrimitiveDescriptor, index: Int): Double =
        decodeDouble()

    override fun decodeFloatElement(descriptor: PrimitiveDescriptor, index: Int): Float =
        decodeFloat()

    override fun decodeByteElement(descriptor: PrimitiveDescriptor, index: Int): Byte =
        decodeByte()

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String =
        decodeString()

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean =
        decodeBoolean()

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: KSerializer<T>,
    ): T =
        decodeSerializableValue(deserializer)

    override fun decodeCharElement(descriptor: PrimitiveDescriptor, index: Int): Char =
        decodeChar()

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int =
        decodeInt()

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long =
        decodeLong()

    override fun decodeShortElement(descriptor: PrimitiveDescriptor, index: Int): Short =
        decodeShort()

    /**
     * Yields null only for a non-nullable element whose null mark reads false. With the default
     * decodeNotNullMark returning true, the value is always decoded unless a subclass overrides
     * that mark.
     */
    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: KSerializer<T?>,
    ): T? =
        if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) null
        else decodeSerializableValue(deserializer)

    override fun <T> decodeSerializableValue(deserializer: KSerializer<T>): T =
        deserializer.deserialize(this)

    /**
     * Returns this decoder itself, so nested structures keep reading from the same underlying
     * position.
     */
    override fun beginStructure(descriptor: SerialDescriptor): StructureDecoder =
        this

    override fun decodeInline(inlineDescriptor: InlineDescriptor): ValueDecoder =
        this
}
