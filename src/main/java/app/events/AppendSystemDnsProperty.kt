/*
 * Bound mutable property reference over appendSystemDns of the ConfigurationOverride.App given as
 * receiver.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class AppendSystemDnsProperty(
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
        return (receiver as ConfigurationOverride.App).appendSystemDns
    }

    /**
     * Null passes the Boolean? cast and clears the setting. A value that is not a Boolean throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.App).appendSystemDns = value as Boolean?
    }
}
