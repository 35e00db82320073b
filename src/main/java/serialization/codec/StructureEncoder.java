/*
 * Writes the elements of a structure or collection opened by ValueEncoder.beginStructure or
 * beginCollection, and endStructure closes it. Each typed write names the descriptor and the
 * element's index along with the value. Nested values go through a SerializationStrategy, with a
 * separate call for values that may be null.
 */
package serialization.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface StructureEncoder {
   void endStructure();

   void encodeStringElement(SerialDescriptor descriptor, int index, String value);

   /**
    * The parameter order here is index, value, descriptor, while the other element writes put the
    * descriptor first.
    */
   void encodeEnumElement(int index, int value, SerialDescriptor descriptor);

   /**
    * Answers whether elements that hold their default value should still be written.
    */
   boolean shouldEncodeElementDefault();

   void encodeByteElement(SerialDescriptor descriptor, int index, byte value);

   void encodeSerializableElement(SerialDescriptor descriptor, int index, kotlinx.serialization.SerializationStrategy serializer, Object value);

   void encodeBooleanElement(SerialDescriptor descriptor, int index, boolean value);

   void encodeDoubleElement(SerialDescriptor descriptor, int index, double value);

   void encodeShortElement(SerialDescriptor descriptor, int index, short value);

   void encodeLongElement(SerialDescriptor descriptor, int index, long value);

   void encodeFloatElement(SerialDescriptor descriptor, int index, float value);

   void encodeNullableSerializableElement(SerialDescriptor descriptor, int index, kotlinx.serialization.SerializationStrategy serializer, Object value);

   void encodeCharElement(SerialDescriptor descriptor, int index, char value);
}
