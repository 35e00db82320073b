package serialization.codec;

import Q4.g_2;

import V4.e_2;

/**
 * Writes single values. beginStructure and beginCollection return the StructureEncoder for
 * composite values, and that encoder must end with endStructure.
 */
public interface ValueEncoder {
   void encodeDouble(double value);

   void encodeShort(short value);

   ValueEncoder encodeInline(g_2 descriptor);

   void encodeChar(char value);

   void encodeNull();

   void encodeByte(byte value);

   void encodeBoolean(boolean value);

   e_2 getSerializersModule();

   StructureEncoder beginCollection(g_2 descriptor);

   void encodeString(String value);

   void encodeInt(int value);

   void encodeSerializableValue(kotlinx.serialization.a_2 serializer, Object value);

   void encodeFloat(float value);

   void encodeNotNullMark();

   StructureEncoder beginStructure(g_2 descriptor, int size);

   void encodeEnum(g_2 descriptor, int index);

   void encodeLong(long value);
}
