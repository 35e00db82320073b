/*
 * A list of nodes and regions, with an optional selector group name and update time.
 */
package app.proxy

data class NodeSnapshot(
    val nodes: List<NodeEntry>,
    val regions: List<Any>,
    val selectorGroupName: String?,
    val updatedAt: Long?
)
