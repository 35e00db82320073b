/*
 * Unbound read-only reference to AppInfo.packageName. get casts its argument to AppInfo, so any
 * other receiver throws.
 */
package app.events

import app.model.AppInfo
import kotlin.jvm.internal.PropertyReference1Impl

object PackageNameProperty : PropertyReference1Impl(
    AppInfo::class, "packageName", "getPackageName()Ljava/lang/String;",
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AppInfo).packageName
    }
}
