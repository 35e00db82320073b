/*
 * Holds the display data for one proxy node, carried as the payload of Node list rows.
 */
package app.proxy

/**
 * delayMs, countryCode, city and loadStatus are nullable, so a node may lack a measured delay or
 * location.
 */
data class NodeEntry(
    val region: String,
    val regionCode: String,
    val displayName: String,
    val subtitle: String,
    val proxyName: String,
    val delayState: DelayState,
    val delayMs: Int?,
    val id: Long,
    val tier: String,
    val countryCode: String?,
    val city: String?,
    val features: List<String>,
    val lockState: LockState,
    val loadStatus: String?
)
