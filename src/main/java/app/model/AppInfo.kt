/*
 * Holds an app's package name, label, icon and two timestamps.
 */
package app.model

import android.graphics.drawable.Drawable

data class AppInfo(
    val packageName: String,
    val label: String,
    val icon: Drawable,
    val installTime: Long,
    val updateDate: Long,
)
