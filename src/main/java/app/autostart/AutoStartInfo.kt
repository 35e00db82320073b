package app.autostart

import android.content.ComponentName

/**
 * What OemAutoStartHelper knows of this device's ROM: its name, the vendor screens that manage
 * auto-start and battery use, and the helper's flags for the entry.
 */
class AutoStartInfo(
    val label: String,
    val components: List<ComponentName>,
    val flags: Int,
) {
    /** The ROM has a vendor screen to send the user to. */
    val needsGuide: Boolean
        get() = components.isNotEmpty()
}
