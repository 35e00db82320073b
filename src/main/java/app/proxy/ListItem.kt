package app.proxy

/**
 * A row of the node list: SectionHeader, CountryHeader, Node or FooterItem.
 */
abstract class ListItem
