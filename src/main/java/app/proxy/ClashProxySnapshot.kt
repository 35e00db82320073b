package app.proxy

/**
 * selectorGroupName is optional, and proxies is untyped with elements that may be null.
 */
data class ClashProxySnapshot(val selectorGroupName: String?, val proxies: List<Any?>)
