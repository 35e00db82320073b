/*
 * Shows the evictable data size of the settings store in a TextView, computing it on the IO
 * dispatcher and formatting it back in the caller's context.
 */
package app.settings

import android.widget.TextView
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.settings.SettingsActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StorageSizeLoader(private val view: TextView, private val settingsActivity: SettingsActivity) {

    suspend fun run() {
        val dataSize = withContext(Dispatchers.IO) {
            ConfigStore(settingsActivity).calculateEvictableDataSize()
        }
        // Zero or negative sizes print as 0 B; otherwise 1536 bytes divides once to 1.5 KB, sizes
        // past GB stay in GB, and Locale.US keeps a dot as the decimal separator.
        val formatted = if (dataSize <= 0L) "0 B" else {
            val units = arrayOf("B", "KB", "MB", "GB")
            var value = dataSize.toDouble()
            var index = 0
            // Scale down to the largest unit that keeps the value below 1024
            while (value >= 1024.0 && index < units.size - 1) {
                value /= 1024.0
                index++
            }
            String.format(Locale.US, "%.1f %s", value, units[index])
        }
        view.text = settingsActivity.getString(R.string.storage_size_label, formatted)
    }
}
