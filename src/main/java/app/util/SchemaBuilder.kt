/*
 * Acts as a single callback whose behaviour is chosen by kind, with its two captured objects cast
 * to match that kind. Kind 0 cancels a CancellationSignal and a Job together. Kind 1 registers one
 * element for each enum constant. Any other kind registers a key element and a value element, each
 * built from a serializer's descriptor.
 */
package app.util

import android.os.CancellationSignal
import app.common.DescriptorFactory
import app.descriptor.DefaultDescriptorBuilder
import app.descriptor.ElementRegistry
import app.descriptor.UnitKind
import app.serialization.EnumValuesSerializer
import kotlinx.coroutines.Job
import kotlinx.serialization.KSerializer

internal class SchemaBuilder(
    private val first: Any,
    private val kind: Int,
    private val second: Any
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> { // 取消时同时取消 CancellationSignal 与 Job
                (first as CancellationSignal).cancel()
                (second as Job).cancel(null)
            }
            1 -> { // 为每个枚举常量注册一个元素描述
                val registry = arg as ElementRegistry
                val serialName = second as String
                for (element in (first as EnumValuesSerializer).values) {
                    // Each constant gets an object descriptor named after the serial name plus the
                    // constant name, such as "Color.RED" for a serial name of Color, with no child
                    // elements.
                    val descriptor =
                        DescriptorFactory.buildDescriptor(
                            "$serialName.${element.name}",
                            UnitKind.OBJECT,
                            emptyArray(),
                            DefaultDescriptorBuilder.INSTANCE
                        )
                    registry.element(element.name, descriptor)
                }
            }
            else -> { // 键值对的元素描述
                val registry = arg as ElementRegistry
                // Key is registered before value, so the descriptor lists its elements in that
                // order.
                registry.element("key", (first as KSerializer<*>).descriptor)
                registry.element("value", (second as KSerializer<*>).descriptor)
            }
        }
    }
}
