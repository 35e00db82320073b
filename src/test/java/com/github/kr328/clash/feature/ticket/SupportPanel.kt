package com.github.kr328.clash.feature.ticket

import android.os.Looper
import app.analytics.CacheInitializer
import app.api.UserRepository
import com.github.kr328.clash.HomeHost
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelServer

/** The panel stand-in for the support screens' tests, and a user signed up through the app's repository. */
object SupportPanel {
    val server: PanelServer by lazy { PanelServer.start(0) }

    /** Registers a new account (with the code from the stand-in's mail spool) and leaves it signed in. */
    fun signUp(inviteCode: String? = null): String {
        System.setProperty("panel.url", server.baseUrl())
        CacheInitializer.initialize(RuntimeEnvironment.getApplication())
        val email = "u${System.nanoTime()}@example.com"
        HomeHost.signUp(email, server, inviteCode)
        return email
    }

    /** Signs [email] in again through the app's repository. */
    fun logIn(email: String) {
        runBlocking { UserRepository.loginWithPassword(email, "secret123", emptyMap<String, String>(), "test").getOrThrow() }
    }

    /** Runs the main looper until [condition] holds (the panel answers on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
