/*
 * Builds explicit intents and component names for the app's own classes, each bound to AppScope's
 * application context; createIntent, create and forActivity simply return what forClass returns.
 */
package app.common

import android.content.ComponentName
import android.content.Intent
import app.main.AppScope
import kotlin.reflect.KClass

/**
 * Explicit intents and component names for the app's own classes.
 */
object IntentFactory {
    fun componentOf(target: KClass<*>) = ComponentName(AppScope.application, target.java)

    fun forClass(target: KClass<*>) = Intent(AppScope.application, target.java)

    fun createIntent(target: KClass<*>) = forClass(target)

    fun create(target: KClass<*>) = forClass(target)

    fun forActivity(target: KClass<*>) = forClass(target)
}
