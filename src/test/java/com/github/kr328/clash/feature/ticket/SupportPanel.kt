package com.github.kr328.clash.feature.ticket

import app.analytics.CacheInitializer
import app.api.UserRepository
import com.github.kr328.clash.HomeHost
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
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
}
