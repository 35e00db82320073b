/*
 * Mutable property reference whose get and set read and write overrideDestination on a receiver
 * cast to ConfigurationOverride.ProtocolConig.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class OverrideDestinationProperty(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) : MutablePropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun get(): Any? {
        return (receiver as ConfigurationOverride.ProtocolConig).overrideDestination
    }

    /**
     * Accepts null; a non-Boolean value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.ProtocolConig).overrideDestination = value as Boolean?
    }
}
