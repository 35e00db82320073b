/*
 * Mutable property reference whose get and set read and write the ports list on a receiver cast to
 * ConfigurationOverride.ProtocolConig.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ProtocolPortsProperty(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) : MutablePropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun get(): Any? {
        return (receiver as ConfigurationOverride.ProtocolConig).ports
    }

    /**
     * The List<String> cast checks only for a List, not its element types.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.ProtocolConig).ports = value as List<String>?
    }
}
