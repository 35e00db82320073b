/*
 * Handles two kinds of broadcasts. Boot, package replacement and time or timezone changes launch
 * HandleSystemEvent in AppScope. The custom start action starts the profile worker with the intent
 * redirected to ProfileWorker. The companion's objects are shared by every receiver instance.
 */
package com.github.kr328.clash.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.common.IntentFactory
import common.WorkerStarter
import intents.IntentActions
import kotlinx.coroutines.launch
import profiles.HandleSystemEvent
import profiles.ProfileStore
import app.main.AppScope
import sink.ClientSink
import solterix.ProfileReceiverHolder

class ProfileReceiver : BroadcastReceiver() {

    companion object {
        val store = ProfileStore()
        val clientSink = ClientSink()
        @JvmField
        val workerScheduler = ProfileReceiverHolder()

        var started = false

        /**
         * Any exception from WorkerStarter.start is logged as a warning and swallowed, so the
         * broadcast completes without crashing.
         */
        fun startProfileWorker(context: Context, action: Intent) {
            runCatching {
                WorkerStarter.start(context, action)
            }.onFailure { exception ->
                Log.w("ClashMetaForAndroid", "Skip ProfileWorker start: $exception", exception)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> {
                AppScope.launch { HandleSystemEvent(context) }
            }
            // setComponent changes this intent and returns it, so the worker gets the original
            // extras addressed to ProfileWorker.
            IntentActions.ACTION_START_PROFILE_WORKER -> startProfileWorker(context, intent.setComponent(IntentFactory.componentOf(ProfileWorker::class)))
        }
    }
}
