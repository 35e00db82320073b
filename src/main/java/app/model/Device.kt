/*
 * Describes a device record and derives an integer platform code once, at construction. It reads
 * the raw platform string, or the user agent when that string is blank.
 */
package app.model

data class Device(
    val id: String,
    val deviceId: String,
    val name: String,
    val deviceName: String,
    val platformRaw: String,
    val model: String,
    val osVersion: String,
    val appVersion: String,
    val ip: String,
    val userAgent: String,
    val createdAt: Long,
) {
    // 1 = Android, 2 = iOS, 3 = Windows, 4 = macOS, 5 = Linux, 6 = unknown
    val platform: Int = Device.parsePlatform(
        platformRaw.ifBlank { userAgent },
    )

    companion object {
        private fun parsePlatform(raw: String?): Int {
            // A null or blank input gives 6.
            if (raw.isNullOrBlank()) return 6

            val s = raw.lowercase()
            // Checks run in order on lowercased text, so a string containing both "android" and
            // "linux" gives 1, not 5, and "Mac OS" matches before any later check.
            return when {
                s.contains("android") -> 1
                s.contains("iphone") || s.contains("ipad") || s.contains("ios") -> 2
                s.contains("windows") -> 3
                s.contains("mac os") || s.contains("macintosh") -> 4
                s.contains("linux") -> 5
                else -> 6
            }
        }
    }
}
