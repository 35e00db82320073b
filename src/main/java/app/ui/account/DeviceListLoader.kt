/*
 * Turns the device list response into Device objects, using the repository's cached call and
 * falling back to a stored copy of the array when it fails. Each JSON object is read with key
 * fallbacks for id, name, IP and user agent. The first usable timestamp among several keys is
 * normalised to epoch seconds. The list is then sorted with OrderComparator, which is given the
 * local device id.
 */
package app.ui.account

import app.analytics.JsonStrings
import app.analytics.ApiCache
import app.api.UserRepository
import app.common.DeviceIdProvider
import app.model.Device
import com.github.kr328.clash.feature.profile.DevicesActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import org.json.JSONArray

/**
 * 加载设备列表并解析 JSON
 */
internal suspend fun loadDeviceList(activity: DevicesActivity): List<Device> {
    val result = UserRepository.fetchDeviceListCached()
    // When the stored snapshot holds no JSONArray, the list comes back empty.
    val deviceArray = result.getOrNull() ?: run {
        val snapshot = ApiCache.loadArray("device_list", 300000L)
        snapshot.data as? JSONArray ?: JSONArray()
    }
    val deviceId = DeviceIdProvider.getOrCreateDeviceId(activity)
    return (0 until deviceArray.length()).map { index ->
        val item = deviceArray.getJSONObject(index)
        var id = JsonStrings.optTrimmedString(item, "id")
        // Inline fallbacks treat a literal "null" in any case as blank; id tries id, then uuid,
        // then device_id.
        if (id.isBlank()) {
            id = item.optString("uuid", "").trim().takeUnless { it.equals("null", ignoreCase = true) } ?: ""
        }
        if (id.isBlank()) {
            id = item.optString("device_id", "").trim().takeUnless { it.equals("null", ignoreCase = true) } ?: ""
        }
        // Read straight from device_id, independent of the fallback chain used for id.
        val deviceIdField = JsonStrings.optTrimmedString(item, "device_id")
        var name = JsonStrings.optTrimmedString(item, "name")
        if (name.isBlank()) {
            name = item.optString("device_name", "").trim().takeUnless { it.equals("null", ignoreCase = true) } ?: ""
        }
        val deviceName = JsonStrings.optTrimmedString(item, "device_name")
        val platform = JsonStrings.optTrimmedString(item, "platform")
        val model = JsonStrings.optTrimmedString(item, "model")
        val osVersion = JsonStrings.optTrimmedString(item, "os_version")
        val appVersion = JsonStrings.optTrimmedString(item, "app_version")
        var ip = JsonStrings.optTrimmedString(item, "ip")
        if (ip.isBlank()) {
            ip = item.optString("ip_address", "").trim().takeUnless { it.equals("null", ignoreCase = true) } ?: ""
        }
        var userAgent = JsonStrings.optTrimmedString(item, "user_agent")
        if (userAgent.isBlank()) {
            userAgent = item.optString("ua", "").trim().takeUnless { it.equals("null", ignoreCase = true) } ?: ""
        }

        // 依次取第一个有效的时间字段，统一换算为秒
        val timestampKeys = arrayOf("last_used_at", "last_login_at", "created_at", "updated_at")
        var createdAtSeconds = 0L
        // Keys are tried in order and the first positive number or parseable string wins; zero,
        // negatives, blanks, other JSON types and parse failures move on, leaving 0 if none
        // qualifies.
        outer@ for (key in timestampKeys) {
            val value = item.opt(key) ?: continue
            when (value) {
                is Number -> {
                    if (!(value.toLong() > 0)) continue@outer
                    createdAtSeconds = value.toLong()
                    // Values above ten billion are taken as milliseconds, so 1700000000000 becomes
                    // 1700000000.
                    if (createdAtSeconds > 10_000_000_000L) createdAtSeconds /= 1000
                    break
                }
                is String -> {
                    val strVal = value.trim()
                    if (!strVal.isBlank() && !strVal.equals("null", ignoreCase = true)) {
                        var parsedTs = strVal.toLongOrNull()
                        if (parsedTs != null && parsedTs > 0) {
                            if (parsedTs > 10_000_000_000L) parsedTs /= 1000
                            createdAtSeconds = parsedTs
                            break
                        } else {
                            // Cuts fractional seconds to three digits so the SSS field fits, e.g.
                            // ".123456Z" becomes ".123Z"; strings without a fraction or a trailing
                            // Z fail to parse.
                            val cleanDate = Pattern.compile("\\.(\\d{3})\\d+Z\$").matcher(strVal).replaceAll(".\$1Z")
                            try {
                                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                                sdf.timeZone = TimeZone.getTimeZone("UTC")
                                val date = sdf.parse(cleanDate)
                                if (date != null) {
                                    createdAtSeconds = date.time / 1000
                                    break
                                }
                            } catch (_: Throwable) {
                                // continue to next key
                            }
                        }
                    }
                }
            }
        }

        Device(
            id = id,
            deviceId = deviceIdField,
            name = name,
            deviceName = deviceName,
            platformRaw = platform,
            model = model,
            osVersion = osVersion,
            appVersion = appVersion,
            ip = ip,
            userAgent = userAgent,
            createdAt = createdAtSeconds
        )
    }.sortedWith(OrderComparator(1, OrderComparator(0, deviceId)))
}
