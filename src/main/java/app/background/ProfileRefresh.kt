package app.background

import app.events.ProxyActions

/**
 * Prepares the proxy actions only and does not wait for readiness.
 */
class ProfileRefresh (
    private val database: ProxyActions
) {
    suspend fun run (){
        this.database.prepare()
    }
}
