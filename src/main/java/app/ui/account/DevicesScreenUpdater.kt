/*
 * Loads devices on the IO dispatcher, then writes the limit summary, the grouped list and the
 * logout-all button state into the activity's views. Views are touched after withContext returns,
 * so this must be called on the main thread.
 */
package app.ui.account

import android.view.View
import app.api.UserRepository
import app.common.DeviceIdProvider
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.DevicesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新设备屏幕
 * 异步加载设备列表并更新列表、摘要和按钮状态
 */
internal suspend fun updateDevicesScreen(activity: DevicesActivity) {
    val devices = withContext(Dispatchers.IO) { loadDeviceList(activity) }
    val userInfo = UserRepository.getUserInfo()
    // Paid plans use deviceLimit, or 5 if that is missing or the user info is null; other plans
    // get 1 slot.
    val allowedSlots = if (UserRepository.isPaidPlan(userInfo)) {
        userInfo?.optInt("deviceLimit", 5) ?: 5
    } else {
        1
    }

    activity.summary.text = when {
        // 3 devices with 2 slots show the over-limit text with both numbers; a limit of 0 or less
        // counts as unlimited.
        allowedSlots > 0 && devices.size > allowedSlots -> {
            activity.getString(
                R.string.user_center_devices_over_limit,
                devices.size, allowedSlots
            )
        }
        allowedSlots <= 0 -> {
            activity.getString(R.string.user_center_devices_unlimited, devices.size)
        }
        else -> {
            activity.getString(R.string.user_center_devices_online, devices.size, allowedSlots)
        }
    }

    val activityDeviceId = DeviceIdProvider.getOrCreateDeviceId(activity)
    // With no deviceId match the first device becomes current, so a non-empty list always
    // has a current row.
    val currentDevice = devices.firstOrNull { !it.deviceId.isBlank() && it.deviceId == activityDeviceId }
        ?: devices.firstOrNull()
    val items = ArrayList<DeviceListItem>()
    // An empty device list yields no rows at all, not even headings.
    if (currentDevice != null) {
        items.add(Section(activity.getString(R.string.user_center_device_current_title)))
        items.add(Item(currentDevice, true))
        // Every device equal to the current one is dropped; an empty remainder shows the
        // empty-state row.
        val remaining = devices.filter { it != currentDevice }
        items.add(Section(activity.getString(R.string.user_center_device_others_title)))
        if (remaining.isEmpty()) {
            items.add(EmptyItem)
        } else {
            for (device in remaining) {
                items.add(Item(device, false))
            }
        }
    }

    activity.deviceAdapter.items = items
    activity.deviceAdapter.notifyDataSetChanged()
    // Dimmed to half opacity when disabled, which happens with one device or none.
    activity.logoutAllButton.isEnabled = devices.size > 1
    activity.logoutAllButton.alpha = if (activity.logoutAllButton.isEnabled) 1.0f else 0.5f
    activity.loading.visibility = View.GONE
}
