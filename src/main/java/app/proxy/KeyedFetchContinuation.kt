package app.proxy

import app.remote.SolteRix2

// Suspending block that runs validateConfig on the receiver with the captured key.
internal class KeyedFetchContinuation(private val key: String) {
    /**
     * Lets a SolteRix2 be called as service(), running validateConfig with the stored key.
     */
    suspend operator fun SolteRix2.invoke() {
        validateConfig(key)
    }
}
