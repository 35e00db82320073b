/*
 * Device row paired with whether it is the current device.
 */
package app.ui.account

import app.model.Device

data class Item(
    val device: Device,
    val isCurrent: Boolean
) : DeviceListItem
