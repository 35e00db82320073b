/*
 * Looks up Throwable's addSuppressed and getSuppressed methods by reflection once, when the object
 * initializes. Each stays null if no public method matches. addSuppressed must take exactly one
 * Throwable, while getSuppressed is matched by name alone.
 */
package app.reflect2

import java.lang.reflect.Method

object ThrowableReflection {
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
        method.name == "addSuppressed" &&
            method.parameterTypes.size == 1 &&
            method.parameterTypes[0] == Throwable::class.java
    }
    private val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
        method.name == "getSuppressed"
    }

}
