package intents

/**
 * Broadcasts the service sends inside the app.
 */
object Intents {
    const val ACTION_OVERRIDE_CHANGED = "com.github.kr328.clash.intent.action.OVERRIDE_CHANGED"
}
