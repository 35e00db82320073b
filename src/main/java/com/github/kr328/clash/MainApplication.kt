package com.github.kr328.clash

import android.app.Application
import android.content.Context
import app.common.CrashRecoveryState
import app.main.AppScope

class MainApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set first: providers and AppGlobals read the application before onCreate runs.
        AppScope.application_ = this
    }

    override fun onCreate() {
        super.onCreate()
        // Counts this launch as bad until MainActivity.main() resets the counter; enough bad ones
        // in a row before it make MainActivity offer the rollback.
        val health = getSharedPreferences("launch_health", MODE_PRIVATE)
        val badLaunches = health.getInt("consecutive_bad_launches", 0)
        health.edit().putInt("consecutive_bad_launches", badLaunches + 1).commit()
        CrashRecoveryState.pending = badLaunches >= CrashRecoveryState.BAD_LAUNCH_LIMIT
    }
}
