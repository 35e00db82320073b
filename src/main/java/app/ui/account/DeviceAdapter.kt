/*
 * Renders a list of headings, device rows and an empty-state row. getItemViewType maps each
 * DeviceListItem to a number, onCreateViewHolder inflates a holder for that number, and
 * onBindViewHolder casts the holder back and fills it, so the three must stay in step. Device rows
 * reuse the plan layout: the name slot holds an icon, the price slot the display name, the period
 * slot the details and the status slot a relative time from createdAt.
 */
package app.ui.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.L_2
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickHandler
import app.common.ContextColors
import app.functions.UiActionHandler
import com.github.kr328.clash.R

class DeviceAdapter(
    private val listener: UiActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole from outside; assigning it does not notify the adapter, so the caller
     * must do that.
     */
    var items: List<DeviceListItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // These numbers must match onCreateViewHolder, or the casts in onBindViewHolder throw
        // ClassCastException.
        return when (items[position]) {
            is Section -> 0
            is Item -> 1
            EmptyItem -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Section -> {
                val labelHolder = holder as LabelViewHolder
                labelHolder.labelView.text = item.title
            }
            is Item -> {
                val deviceHolder = holder as PlanViewHolder
                val context = deviceHolder.itemView.context
                val device = item.device
                val isCurrent = item.isCurrent

                // Platforms 3, 4 and 5 (ordinals 2 to 4) get the second icon; every other value,
                // including 0 and negatives, gets the first.
                val kindOrdinal = device.platform - 1
                val icon = if (kindOrdinal != 2 && kindOrdinal != 3 && kindOrdinal != 4) {
                    "\ud83d\udcf1"
                } else {
                    "\ud83d\udcbb"
                }
                deviceHolder.nameView.text = icon

                val rawModel = device.deviceName
                val modelName = if (rawModel.isBlank()) device.model else rawModel
                // 型号为空时退回到不超过 32 个字符的设备名
                val trimmedModel = if (modelName.isBlank()) {
                    if (!device.name.isBlank() && device.name.length <= 32) {
                        device.name
                    } else {
                        ""
                    }
                } else {
                    modelName
                }
                val deviceId = device.deviceId
                val ipAddress = device.ip

                // The current device always gets a labelled string; other devices show the
                // model-derived name, and only nameless ones fall to the platform branches below.
                var nameText = if (isCurrent) {
                    if (!trimmedModel.isBlank()) {
                        context.getString(R.string.device_name_current_with_model, trimmedModel)
                    } else {
                        context.getString(R.string.device_name_current)
                    }
                } else if (!trimmedModel.isBlank()) {
                    trimmedModel
                } else {
                    // Platform 6 (ordinal 5) uses the first 8 characters of the name, else the
                    // first 6 of the device id, else of the IP, else a bare label; every other
                    // platform uses L_2.n.
                    if (kindOrdinal != 5) {
                        L_2.n(device.platform)
                    } else if (!device.name.isBlank()) {
                        context.getString(R.string.device_name_scanner_by_name, device.name.take(8))
                    } else {
                        val tail = deviceId.take(6)
                        var tailText = tail
                        if (tailText.isBlank()) {
                            tailText = ipAddress.take(6)
                        }
                        if (tailText.isBlank()) {
                            context.getString(R.string.device_name_scanner)
                        } else {
                            context.getString(R.string.device_name_scanner_with_id, tailText)
                        }
                    }
                }
                deviceHolder.priceView.text = nameText

                // Non-blank parts are joined with a middle dot, e.g. osVersion "Android 14",
                // appVersion "2.1" and a blank IP give "Android 14 · App 2.1".
                val appVersionText = if (!device.appVersion.isBlank()) {
                    "App ${device.appVersion}"
                } else {
                    ""
                }
                val ipText = if (!ipAddress.isBlank()) {
                    "IP $ipAddress"
                } else {
                    ""
                }
                val infoParts = listOf(device.osVersion, appVersionText, ipText)
                    .filter { value -> !value.isBlank() }

                val detailText = if (infoParts.isNotEmpty()) {
                    infoParts.joinToString(" \u00b7 ")
                } else if (!device.userAgent.isBlank()) {
                    device.userAgent
                } else if (!ipAddress.isBlank()) {
                    context.getString(R.string.user_center_devices_ip_value, ipAddress)
                } else if (!device.name.isBlank()) {
                    context.getString(R.string.user_center_devices_name_value, device.name.take(8))
                } else if (!deviceId.isBlank()) {
                    context.getString(R.string.user_center_devices_id_value, deviceId.take(8))
                } else {
                    context.getString(R.string.user_center_devices_unmapped)
                }
                deviceHolder.periodView.text = detailText

                val createdAt = device.createdAt
                // createdAt is in seconds, so it is scaled to milliseconds and the age kept in
                // whole minutes; zero or below means no time is known and the status stays empty.
                val elapsed = if (createdAt > 0) {
                    (System.currentTimeMillis() - (createdAt * 1000)) / 60000
                } else {
                    0L
                }
                val hours = elapsed / 60
                val days = hours / 24
                // For example, 90 minutes gives hours 1 and the hours string, and 1500 minutes
                // gives hours 25, days 1 and the days string; a future timestamp makes elapsed
                // negative and lands in the first branch.
                val statusText = if (createdAt > 0) {
                    when {
                        elapsed < 1 -> context.getString(R.string.user_center_devices_online_now)
                        elapsed < 60 -> context.getString(R.string.user_center_devices_online_minutes, elapsed.toInt())
                        hours < 24 -> context.getString(R.string.user_center_devices_online_hours, hours.toInt())
                        else -> context.getString(R.string.user_center_devices_online_days, days.toInt())
                    }
                } else {
                    ""
                }
                deviceHolder.statusView.text = statusText

                deviceHolder.expireView.visibility = if (isCurrent) View.VISIBLE else View.GONE
                deviceHolder.actionButton.visibility = if (isCurrent) View.GONE else View.VISIBLE
                // Set on every bind because holders are recycled, so the handler carries this
                // row's device rather than a previous one.
                deviceHolder.actionButton.setOnClickListener(
                    ClickHandler(deviceHolder, 4, device)
                )
            }
            EmptyItem -> {
                val textHolder = holder as TextViewHolder
                textHolder.titleView.setText(R.string.user_center_device_list_empty)
                textHolder.titleView.setTextColor(
                    ContextColors.getColor(textHolder.itemView.context, R.color.color_text_secondary)
                )
            }
        }
    }

    /**
     * Any type other than 0 and 2 gets the device row holder, which also receives the action
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> LabelViewHolder(inflater.inflate(R.layout.item_subtitle, parent, false))
            2 -> TextViewHolder(inflater.inflate(R.layout.item_subtitle, parent, false))
            else -> PlanViewHolder(inflater.inflate(R.layout.item_plan, parent, false), listener)
        }
    }
}
