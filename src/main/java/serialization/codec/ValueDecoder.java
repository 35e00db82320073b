package serialization.codec;

import Q4.g_2;

import S4.z_2;

import V4.e_2;

/**
 * Reads single values. For composite values, beginStructure returns a StructureDecoder, which the
 * caller ends with endStructure.
 */
public interface ValueDecoder {
   byte decodeByte();

   short decodeShort();

   String decodeString();

   float decodeFloat();

   Object decodeSerializableValue(kotlinx.serialization.a_2 deserializer);

   e_2 getSerializersModule();

   StructureDecoder beginStructure(g_2 descriptor);

   int decodeEnum(g_2 descriptor);

   double decodeDouble();

   long decodeLong();

   ValueDecoder decodeInline(z_2 descriptor);

   boolean decodeNotNullMark();

   int decodeInt();

   boolean decodeBoolean();

   char decodeChar();
}
