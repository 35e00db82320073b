package serialization.codec;

import Q4.g_2;

import S4.S_2;

import V4.e_2;

/**
 * Reads the elements of one structure. Index arguments are element positions within the given
 * descriptor, and endStructure closes what ValueDecoder.beginStructure opened.
 */
public interface StructureDecoder {
   void endStructure(g_2 descriptor);

   byte decodeByteElement(S_2 descriptor, int index);

   double decodeDoubleElement(S_2 descriptor, int index);

   String decodeStringElement(g_2 descriptor, int index);

   boolean decodeSequentially();

   int decodeCollectionSize(g_2 descriptor);

   boolean decodeBooleanElement(g_2 descriptor, int index);

   e_2 getSerializersModule();

   short decodeShortElement(S_2 descriptor, int index);

   int decodeElementIndex(g_2 descriptor, int index);

   int decodeSequenceSize();

   Object decodeSerializableElement(g_2 descriptor, int index, kotlinx.serialization.a_2 deserializer);

   Object decodeNullableSerializableElement(g_2 descriptor, int index, kotlinx.serialization.a_2 deserializer);

   long decodeLongElement(g_2 descriptor, int index);

   char decodeCharElement(S_2 descriptor, int index);

   float decodeFloatElement(S_2 descriptor, int index);
}
