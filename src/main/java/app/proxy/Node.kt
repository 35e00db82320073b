/*
 * Wraps one NodeEntry so it can sit in a list as a row.
 */
package app.proxy

data class Node(val entry: NodeEntry) : ListItem()
