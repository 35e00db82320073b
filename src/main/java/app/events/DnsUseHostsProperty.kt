/*
 * Bound mutable property reference over useHosts of the ConfigurationOverride.Dns given as
 * receiver.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DnsUseHostsProperty(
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
        return (receiver as ConfigurationOverride.Dns).useHosts
    }

    /**
     * Null passes the Boolean? cast and clears the flag. Other types throw.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.Dns).useHosts = value as Boolean?
    }
}
