/*
 * Heading row in the device list, holding its title text.
 */
package app.ui.account

data class Section(
    val title: String
) : DeviceListItem
