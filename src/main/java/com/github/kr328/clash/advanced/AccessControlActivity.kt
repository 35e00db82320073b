package com.github.kr328.clash.advanced

import android.content.pm.PackageManager
import android.graphics.drawable.AdaptiveIconDrawable
import android.os.Build
import app.background.BaseClashActivity
import app.design.AccessControlViewModel
import app.model.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import store.ServiceStore

/**
 * The apps the VPN's access control picks (ServiceStore.accessControlPackages, applied as the
 * network settings' access control mode says): ticked ones first, saved when the screen closes.
 */
class AccessControlActivity : BaseClashActivity<AccessControlViewModel>() {
    override suspend fun main() {
        val store = ServiceStore(this)
        val design = AccessControlViewModel(this, store.accessControlPackages)
        setContentDesign(design)
        design.patchApps(loadApps(design.selected))

        try {
            while (isActive) {
                design.select(design.requests.receive())
            }
        } finally {
            withContext(NonCancellable) {
                store.accessControlPackages = design.selected.toSet()
            }
        }
    }

    /** The installed apps but this one, the [selected] first, each group by label. */
    private suspend fun loadApps(selected: Set<String>): List<AppInfo> = withContext(Dispatchers.IO) {
        val manager = packageManager
        manager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            .filter { it.packageName != packageName && it.applicationInfo != null }
            .map { info ->
                val application = info.applicationInfo!!
                val drawable = application.loadIcon(manager)
                // Adaptive icons without a background show their foreground alone.
                val icon = if (Build.VERSION.SDK_INT >= 26 && drawable is AdaptiveIconDrawable && drawable.background == null)
                    drawable.foreground else drawable
                AppInfo(info.packageName, application.loadLabel(manager).toString(), icon, info.firstInstallTime, info.lastUpdateTime)
            }
            .sortedWith(compareBy({ it.packageName !in selected }, { it.label }))
    }
}
