package app.ui.account

/**
 * A row of the device list: a Section header, an Item (one device) or the EmptyItem placeholder.
 */
sealed interface DeviceListItem

/**
 * The "no other devices" row under the others' header.
 */
object EmptyItem : DeviceListItem
