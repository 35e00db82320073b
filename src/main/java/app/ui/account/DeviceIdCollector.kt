/*
 * Sends every device id to UserRepository.removeDevices and returns the reported count, or 0 when
 * the call fails.
 */
package app.ui.account

import app.api.UserRepository
import app.model.Device

internal class DeviceIdCollector(
    private val devices: List<Device>,
) {
    suspend operator fun invoke(): Int =
        UserRepository.removeDevices(devices.map { device -> device.id })
            .getOrDefault(0)
}
