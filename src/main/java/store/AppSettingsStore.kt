package store

import android.content.Context

/**
 * Settings of the app side kept in "v5_app_settings" beside the screen's switches: whether the
 * proxy starts by itself when the app opens (off until the user turns it on).
 */
class AppSettingsStore(context: Context) {
    private val preferences = context.getSharedPreferences("v5_app_settings", Context.MODE_PRIVATE)

    var optionEnabled: Boolean
        get() = preferences.getBoolean("pref_auto_proxy", false)
        set(value) = preferences.edit().putBoolean("pref_auto_proxy", value).apply()

    fun isAutoProxyEnabled(): Boolean = optionEnabled

    fun setAutoProxyEnabled(enabled: Boolean) {
        optionEnabled = enabled
    }
}
