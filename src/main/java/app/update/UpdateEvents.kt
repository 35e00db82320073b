package app.update

import app.api.UserRepository
import org.json.JSONObject

/** Property names of the update events that [AppUpdater.logUpdateEvent] posts. */
object ET {
    const val CURRENT_VERSION = "versionCode"
    const val TARGET_VERSION = "targetVersionCode"
    const val SOURCE = "sourceName"
    const val CHANNEL = "channel"
    const val EXTRA = "message"
}

/**
 * Posts one update event with its properties to the panel's update-event endpoint; properties
 * without a value are left out, and a failed post is dropped.
 */
suspend fun postEvent(event: String, properties: Map<String, Any?>) {
    val json = JSONObject().put("event", event).put("platform", "android")
    properties.forEach { (name, value) -> if (value != null) json.put(name, value) }
    UserRepository.reportUpdateEvent(json)
}

/** Reports an update event with the device's details, as [UpdateReporter] does. */
suspend fun reportUpdateEvent(event: String, release: AppUpdateInfo?, sourceName: String?, message: String?) {
    UpdateReporter(event, release, sourceName, message).report()
}
