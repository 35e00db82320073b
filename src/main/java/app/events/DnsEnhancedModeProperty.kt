/*
 * Bound mutable property reference over enhancedMode of the ConfigurationOverride.Dns given as
 * receiver.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DnsEnhancedModeProperty(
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
        return (receiver as ConfigurationOverride.Dns).enhancedMode
    }

    /**
     * Null is accepted and clears the mode. Any value that is not a DnsEnhancedMode throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.Dns).enhancedMode = value as ConfigurationOverride.DnsEnhancedMode?
    }
}
