/*
 * Bound mutable property reference over the ipv6 flag of the ConfigurationOverride.Dns given as
 * receiver.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DnsIpv6Property(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference0Impl(
        receiver, owner, name, signature, flags,
    ) {
    override fun get(): Any? {
        return (receiver as ConfigurationOverride.Dns).ipv6
    }

    /**
     * Null passes the cast and clears the flag. Non-Boolean values throw.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.Dns).ipv6 = value as Boolean?
    }
}
