package app.remote

import android.content.Context
import app.profile.ProfileClient

/**
 * Reads the running service's status from StatusProvider: the loaded profile's name, or null
 * when no service runs.
 */
class ServiceStatusReader(private val context: Context) {
    fun read(): String? = ProfileClient(context).currentProfile
}
