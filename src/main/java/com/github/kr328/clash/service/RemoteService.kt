package com.github.kr328.clash.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.remote.RemoteServiceStub
import core.ClashCore
import java.io.File
import solterix.ClashRemoteBinder
import solterix.ProfileManager

/**
 * Bound by the app: hands out the core's remote interface and the profile manager.
 */
class RemoteService : Service() {
    lateinit var solteRix: ClashRemoteBinder
    lateinit var profileManager: ProfileManager

    override fun onCreate() {
        super.onCreate()
        ClashCore.init(File(filesDir, "clash"))
        solteRix = ClashRemoteBinder(this)
        profileManager = ProfileManager(this)
    }

    override fun onBind(intent: Intent?): IBinder = RemoteServiceStub(this)
}
