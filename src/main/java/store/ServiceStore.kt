package store

import android.content.Context
import java.util.UUID

/**
 * Settings of the service side, kept in the "service" preferences: the active profile.
 */
class ServiceStore(context: Context) {
    private val preferences = context.getSharedPreferences("service", Context.MODE_PRIVATE)

    var activeProfile: UUID?
        get() = preferences.getString("active_profile", null)?.let(UUID::fromString)
        set(value) = preferences.edit().putString("active_profile", value?.toString()).apply()
}
