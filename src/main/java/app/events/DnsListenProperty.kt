/*
 * Bound mutable property reference over the listen string of the ConfigurationOverride.Dns given
 * as receiver.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DnsListenProperty(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference0Impl(
        receiver, owner, name, signature, flags,
    ) {
    override fun get(): Any? {
        return (receiver as ConfigurationOverride.Dns).listen
    }

    /**
     * Null is accepted and clears the value. Non-String values throw.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.Dns).listen = value as String?
    }
}
