package app.runner

import android.content.Context

/**
 * Analytics' default device id source (kind 12): the id the crash SDK keeps under device_id in
 * io.crashreport.prefs, or null while the crash SDK has not written one.
 */
class CrashStoreDeviceIdProvider(val kind: Int, val context: Context) : () -> String? {
    override fun invoke(): String? =
        context.getSharedPreferences("io.crashreport.prefs", 0).getString("device_id", null)
}
