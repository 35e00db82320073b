package serialization.codec;

import Q4.g_2;

import S4.S_2;

/**
 * Writes the elements of one structure opened by ValueEncoder.beginStructure or beginCollection.
 * endStructure must follow the last element.
 */
public interface StructureEncoder {
   void endStructure();

   void encodeStringElement(g_2 descriptor, int index, String value);

   /**
    * The argument order differs from the other element writers: index first, then value, then
    * descriptor.
    */
   void encodeEnumElement(int index, int value, g_2 descriptor);

   boolean shouldEncodeElementDefault();

   void encodeByteElement(S_2 descriptor, int index, byte value);

   void encodeSerializableElement(g_2 descriptor, int index, kotlinx.serialization.a_2 serializer, Object value);

   void encodeBooleanElement(g_2 descriptor, int index, boolean value);

   void encodeDoubleElement(S_2 descriptor, int index, double value);

   void encodeShortElement(S_2 descriptor, int index, short value);

   void encodeLongElement(g_2 descriptor, int index, long value);

   void encodeFloatElement(S_2 descriptor, int index, float value);

   void encodeNullableSerializableElement(g_2 descriptor, int index, kotlinx.serialization.a_2 serializer, Object value);

   void encodeCharElement(S_2 descriptor, int index, char value);
}
