/*
 * Removes the given devices on the IO dispatcher, then back on the caller's context shows a short
 * toast chosen by whether the removal count is positive, and asks the activity to reload its
 * device list.
 */
package app.ui.account

import android.widget.Toast
import app.model.Device
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.DevicesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceCountToast(
    private val activity: DevicesActivity,
    private val devices: List<Device>,
) {
    suspend operator fun invoke() {
        val successfulRequestCount = withContext(Dispatchers.IO) { DeviceIdCollector(devices).invoke() }
        Toast.makeText(
            activity,
            if (successfulRequestCount > 0) R.string.v5_devices_count_has_logs else R.string.v5_devices_count_no_logs,
            Toast.LENGTH_SHORT
        ).show()
        activity.reloadDevices()
    }
}
