/*
 * Clears the settings screen's cache on the IO dispatcher, then, back on the caller's context,
 * shows a toast and refreshes the displayed status.
 */
package app.settings

import android.widget.Toast
import com.github.kr328.clash.feature.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClearCacheSuspend(activity: SettingsActivity) {
    withContext(Dispatchers.IO) { clearCache(activity) }
    Toast.makeText(activity, 2131756347, Toast.LENGTH_SHORT).show()
    activity.refreshStatus()
}
