/*
 * Bound mutable property reference over defaultServer of the ConfigurationOverride.Dns given as
 * receiver. A receiver of any other type throws ClassCastException.
 */
package app.events

import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DnsDefaultServerProperty(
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
        return (receiver as ConfigurationOverride.Dns).defaultServer
    }

    /**
     * The List<String> cast is unchecked after erasure, so a list with other element types is not
     * rejected here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as ConfigurationOverride.Dns).defaultServer = value as List<String>?
    }
}
