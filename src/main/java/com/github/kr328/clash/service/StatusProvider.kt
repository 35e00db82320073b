package com.github.kr328.clash.service

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle

/**
 * Tells other components whether the service runs and which profile it loaded
 * (call "currentProfile" answers a Bundle with "name", or null when nothing runs).
 */
class StatusProvider : ContentProvider() {
    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? = when (method) {
        "currentProfile" -> currentProfile?.takeIf { serviceRunning }?.let { Bundle().apply { putString("name", it) } }
        else -> super.call(method, arg, extras)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        @JvmField
        @Volatile
        var serviceRunning = false

        /** Name of the profile the running service loaded. */
        @Volatile
        var currentProfile: String? = null
    }
}
