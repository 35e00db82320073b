/*
 * Reads the elements of a structure that ValueDecoder.beginStructure opened, until endStructure
 * closes it. Each typed read names the structure's descriptor and the element's index in it.
 * Nested values are read through a DeserializationStrategy, with a separate call for elements that
 * may be null. decodeCollectionSize and decodeSequenceSize report element counts, and
 * getSerializersModule gives the module used to look up serializers.
 */
package serialization.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.modules.SerializersModule;

public interface StructureDecoder {
   void endStructure(SerialDescriptor descriptor);

   byte decodeByteElement(SerialDescriptor descriptor, int index);

   double decodeDoubleElement(SerialDescriptor descriptor, int index);

   String decodeStringElement(SerialDescriptor descriptor, int index);

   boolean decodeSequentially();

   int decodeCollectionSize(SerialDescriptor descriptor);

   boolean decodeBooleanElement(SerialDescriptor descriptor, int index);

   SerializersModule getSerializersModule();

   short decodeShortElement(SerialDescriptor descriptor, int index);

   /**
    * Unlike the other element reads, this returns an int for the descriptor and index rather than
    * a decoded value.
    */
   int decodeElementIndex(SerialDescriptor descriptor, int index);

   int decodeSequenceSize();

   Object decodeSerializableElement(SerialDescriptor descriptor, int index, kotlinx.serialization.DeserializationStrategy deserializer);

   Object decodeNullableSerializableElement(SerialDescriptor descriptor, int index, kotlinx.serialization.DeserializationStrategy deserializer);

   long decodeLongElement(SerialDescriptor descriptor, int index);

   char decodeCharElement(SerialDescriptor descriptor, int index);

   float decodeFloatElement(SerialDescriptor descriptor, int index);
}
