/*
 * Stops the service when a recreated-service broadcast arrives and a handler agrees to it. The
 * receiver launches on the owner's scope and passes RequestClose to CloseModuleHandler through
 * runHandler, which turns a raw Function2 handler into a suspend call. register() and unregister()
 * must be called in pairs, as ServiceRuntime does in create() and destroy().
 */
package com.github.kr328.clash.service.clash.module

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.service.ServiceActions
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import solterix.CloseModuleHandler

/**
 * Stops the service when the app asks for it (ServiceActions.ACTION_SERVICE_RECREATED).
 */
class CloseModule(private val service: Service, private val scope: CoroutineScope) {
    /**
     * Marker value handed to the handler as the close request.
     */
    object RequestClose

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            scope.launch {
                // Any result other than true, including null, keeps the service running.
                if (CloseModuleHandler(2, null).runHandler(RequestClose) == true) service.stopSelf()
            }
        }
    }

    fun register() = ContextCompat.registerReceiver(
        service, receiver, IntentFilter(ServiceActions.ACTION_SERVICE_RECREATED), ContextCompat.RECEIVER_NOT_EXPORTED
    )

    fun unregister() = service.unregisterReceiver(receiver)
}

/**
 * Runs one of the service's suspend handlers (a Function2 of value and continuation) on [value].
 */
@Suppress("UNCHECKED_CAST")
suspend fun Function2<*, *, *>.runHandler(value: Any?): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
    (this as Function2<Any?, Continuation<Any?>, Any?>).invoke(value, continuation)
}
