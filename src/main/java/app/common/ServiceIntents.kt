package app.common

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import kotlin.reflect.KClass

/** An explicit intent for one of the app's components. */
val KClass<*>.intent: Intent
    get() = IntentFactory.forClass(this)

fun Context.startForegroundServiceCompat(intent: Intent) = ContextCompat.startForegroundService(this, intent)

/** A broadcast only this app receives. */
fun Context.sendBroadcastSelf(intent: Intent) = sendBroadcast(intent.setPackage(packageName))
