/*
 * One selectable proxy inside a region, pairing its display name and proxy name with latency.
 */
package app.proxy

data class RegionOption(
    val displayName: String,
    val proxyName: String,
    val latency: Int
)
