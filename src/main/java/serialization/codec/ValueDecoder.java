/*
 * Reads single values: primitives, strings, enums given as an int for a descriptor, and whole
 * objects through a DeserializationStrategy. beginStructure returns a StructureDecoder for a
 * composite value, and decodeInline returns another ValueDecoder for an inline value.
 */
package serialization.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.modules.SerializersModule;

public interface ValueDecoder {
   byte decodeByte();

   short decodeShort();

   String decodeString();

   float decodeFloat();

   Object decodeSerializableValue(kotlinx.serialization.DeserializationStrategy deserializer);

   SerializersModule getSerializersModule();

   StructureDecoder beginStructure(SerialDescriptor descriptor);

   int decodeEnum(SerialDescriptor descriptor);

   double decodeDouble();

   long decodeLong();

   ValueDecoder decodeInline(SerialDescriptor descriptor);

   /**
    * Returns a boolean that tells whether a non-null value follows.
    */
   boolean decodeNotNullMark();

   int decodeInt();

   boolean decodeBoolean();

   char decodeChar();
}
