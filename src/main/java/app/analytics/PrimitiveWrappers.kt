/*
 * Maps a Kotlin class to a Java class that can hold boxed values. A class that is not primitive
 * comes back unchanged, and a primitive maps to its wrapper by its JVM name.
 */
package app.analytics

import kotlin.reflect.KClass

object PrimitiveWrappers {
    fun toWrapperClass(c: KClass<*>): Class<*> {
        val primitive = c.java
        if (!primitive.isPrimitive) {
            return primitive
        }

        // For example, Int::class.java is the primitive int, which maps to Integer. Any other name
        // falls back to the primitive itself.
        return when (primitive.name) {
            "int" -> Integer::class.java
            "long" -> java.lang.Long::class.java
            "short" -> java.lang.Short::class.java
            "byte" -> java.lang.Byte::class.java
            "float" -> java.lang.Float::class.java
            "double" -> java.lang.Double::class.java
            "char" -> java.lang.Character::class.java
            "boolean" -> java.lang.Boolean::class.java
            "void" -> java.lang.Void::class.java
            else -> primitive
        }
    }
}
