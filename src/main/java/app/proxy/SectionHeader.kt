/*
 * A list row that shows a section title, with a subtitle that may be absent.
 */
package app.proxy

data class SectionHeader(
    val title: String,
    val subtitle: String?
) : ListItem()
