package app.service

/**
 * Sent inside the app to stop the running service (it stops and the app recreates it on demand).
 */
object ServiceActions {
    const val ACTION_SERVICE_RECREATED = "com.github.kr328.clash.intent.action.STOP_SERVICE"
}
