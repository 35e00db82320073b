/*
 * Holds the intent action string that starts the profile worker.
 */
package intents

object IntentActions {
    const val ACTION_START_PROFILE_WORKER = "com.github.kr328.clash.intent.action.START_PROFILE_WORKER"
}
