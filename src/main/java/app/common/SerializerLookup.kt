/*
 * Picks the serializer for a polymorphic value from the encoder's module. It first tries the
 * serializer registered for the value's runtime class under the base, then the base's default
 * provider called with the value. A value outside the base, or with no match, throws a
 * subtype-not-registered error naming its class.
 */
package app.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import serialization.codec.ValueEncoder
import serialization.internal.throwSubtypeNotRegistered
import serialization.modules.SerializersModuleImpl
import serialization.platform.toWrapperClass

object SerializerLookup {

    fun findSerializer(type: PolymorphicSerializer<*>, enc: ValueEncoder, value: Any): KSerializer<*> {
        val module = enc.serializersModule as SerializersModuleImpl

        val base = type.baseClass

        val serializer: KSerializer<*>? = if (base.toWrapperClass().isInstance(value)) {
            module.polymorphicSerializers[base]?.get(value::class) as? KSerializer<*>
                ?: (module.polymorphicDefaults[base] as? (Any) -> Any?)?.invoke(value) as KSerializer<*>?
        } else
            null

        return serializer ?: throwSubtypeNotRegistered(
            value::class.simpleName ?: value::class.toString(),
            base,
        )
    }
}
