/*
 * A list row that heads one country's group, with node count, best latency and collapsed flag.
 */
package app.proxy

data class CountryHeader(
    val countryCode: String,
    val name: String,
    val nodeCount: Int,
    val bestLatencyMs: Int?,
    val collapsed: Boolean
) : ListItem()
