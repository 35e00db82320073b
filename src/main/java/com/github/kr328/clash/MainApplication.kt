package com.github.kr328.clash

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.analytics.CacheInitializer
import app.common.CrashRecoveryState
import app.main.AppScope
import io.analytics.Analytics
import io.analytics.AnalyticsConfig
import io.crashreport.CrashConfig
import io.crashreport.CrashReport
import startup.AppInitializer

class MainApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set first: providers and AppGlobals read the application before onCreate runs.
        AppScope.application_ = this
    }

    override fun onCreate() {
        super.onCreate()
        // The project's androidx.startup copy runs the initializers the manifest lists.
        AppInitializer.getInstance(this).discoverComponents(
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        )
        // The panel session and business caches the screens read (xboard_prefs and the rest).
        CacheInitializer.initialize(this)
        // The crash and analytics hosts are not in the code: the panel.url setting points both at
        // that server ({panel.url}/crash, {panel.url}/analytics); without it they stay off.
        System.getProperty("panel.url")?.trimEnd('/')?.let { host ->
            CrashReport.install(this, CrashConfig.Builder().endpoint("$host/crash").apiKey(packageName).build())
            Analytics.install(
                this,
                AnalyticsConfig.Builder().endpoint("$host/analytics").apiKey(packageName)
                    .appVersion(packageManager.getPackageInfo(packageName, 0).versionName ?: "").build()
            )
        }
        // Counts this launch as bad until MainActivity.main() resets the counter; enough bad ones
        // in a row before it make MainActivity offer the rollback.
        val health = getSharedPreferences("launch_health", MODE_PRIVATE)
        val badLaunches = health.getInt("consecutive_bad_launches", 0)
        health.edit().putInt("consecutive_bad_launches", badLaunches + 1).commit()
        CrashRecoveryState.pending = badLaunches >= CrashRecoveryState.BAD_LAUNCH_LIMIT
    }
}
