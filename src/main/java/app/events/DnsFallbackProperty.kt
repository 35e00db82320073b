/*
 * Bound mutable property reference over the fallback server list of the ConfigurationOverride.Dns
 * given as receiver.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DnsFallbackProperty(
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : MutablePropertyReference0Impl(
    receiver,
    owner,
    name,
    signature,
    flags,
) {
    override fun get(): Any? {
        return (receiver as ConfigurationOverride.Dns).fallback
    }

    /**
     * The cast checks only that the value is a List or null. Its element type is not verified.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.Dns).fallback = value as List<String>?
    }
}
