/*
 * Writes single values: primitives, strings, null, enums by index and whole objects through a
 * SerializationStrategy. beginStructure, which also takes a size, and beginCollection both return
 * a StructureEncoder for the elements. encodeInline returns a ValueEncoder for an inline value,
 * and encodeNotNullMark and encodeNull mark whether a value is present.
 */
package serialization.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.modules.SerializersModule;

public interface ValueEncoder {
   void encodeDouble(double value);

   void encodeShort(short value);

   ValueEncoder encodeInline(SerialDescriptor descriptor);

   void encodeChar(char value);

   void encodeNull();

   void encodeByte(byte value);

   void encodeBoolean(boolean value);

   SerializersModule getSerializersModule();

   StructureEncoder beginCollection(SerialDescriptor descriptor);

   void encodeString(String value);

   void encodeInt(int value);

   void encodeSerializableValue(kotlinx.serialization.SerializationStrategy serializer, Object value);

   void encodeFloat(float value);

   void encodeNotNullMark();

   StructureEncoder beginStructure(SerialDescriptor descriptor, int size);

   void encodeEnum(SerialDescriptor descriptor, int index);

   void encodeLong(long value);
}
