package app.proxy

import com.github.kr328.clash.core.model.Proxy

/**
 * selectorGroupName is optional; proxies are the group's members that are nodes.
 */
data class ClashProxySnapshot(val selectorGroupName: String?, val proxies: List<Proxy>)
