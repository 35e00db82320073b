/*
 * Exposes a receiver-bound property reference whose value is the receiver's runtime Java simple
 * class name, computed on each get, with reflection metadata from Reflection.property0.
 */
package app.reflect

import kotlin.jvm.internal.PropertyReference0Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable

internal class SimpleNameProperty(receiver: Any, owner: java.lang.Class<*>, name: String, signature: String, flags: Int) : PropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun computeReflected(): KCallable<*> = Reflection.property0(this)
    override fun get(): Any? = receiverSimpleName
    private val receiverSimpleName: String
        get() = this@SimpleNameProperty.receiver!!::class.java.simpleName
}
