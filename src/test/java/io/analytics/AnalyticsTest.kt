package io.analytics

import android.app.Application
import app.api.UserRepository
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.MainApplication
import com.github.kr328.clash.feature.vip.VipPlansActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private lateinit var server: HttpServer
    private val batches: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    @Volatile private var eventsStatus = 200
    @Volatile private var remoteConfig = "{}"
    @Volatile private var configPolls = 0
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/analytics/events") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            if (eventsStatus == 200 && ex.requestHeaders.getFirst("X-Api-Key") == "key") batches.add(JSONObject(body))
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(eventsStatus, -1)
            ex.close()
        }
        server.createContext("/analytics/config") { ex ->
            configPolls++
            val bytes = remoteConfig.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        Analytics.__reset()
        // The device id the crash SDK writes at install; analytics drops events without it.
        app.getSharedPreferences("io.crashreport.prefs", 0).edit().putString("device_id", "dev-1").commit()
    }

    @After
    fun tearDown() {
        Analytics.__reset()
        server.stop(0)
    }

    /**
     * Points the client at this server's /analytics/ path with key "key", matching the handler's
     * header check; a device id provider is set only when one is passed.
     */
    private fun install(batchSize: Int, intervalMs: Long, pollMs: Long = 0L, deviceId: (() -> String?)? = null) = Analytics.install(
        app,
        AnalyticsConfig.Builder().endpoint("http://127.0.0.1:${server.address.port}/analytics/").apiKey("key")
            .appVersion("1.0").maxBatchSize(batchSize).maxBatchIntervalMs(intervalMs).pollIntervalMs(pollMs)
            .apply { deviceId?.let(::deviceIdProvider) }.build()
    )

    /**
     * Flattens every recorded batch's events array in arrival order; iterating a synchronizedList
     * needs its lock held by hand.
     */
    private fun events(): List<JSONObject> = synchronized(batches) {
        batches.flatMap { b -> (0 until b.getJSONArray("events").length()).map { b.getJSONArray("events").getJSONObject(it) } }
    }

    /**
     * Polls every 20 ms for up to 15 s and fails naming the awaited step.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun theStartAndThePlansScreenSendTheirEvents() {
        HomeHost.startPanel()
        // The finally block stops the panel and clears the signed-in session even when an
        // assertion fails, so later tests start signed out.
        try {
            // The start installs analytics at {panel.url}/analytics.
            (app as MainApplication).onCreate()
            HomeHost.bindRemoteService()
            HomeHost.signUp("cold@example.com")
            HomeHost.home()
            Robolectric.buildActivity(VipPlansActivity::class.java).setup()
            fun sent() = HomeHost.panel.uploads("analytics").flatMap { u ->
                JSONObject(u.body()).getJSONArray("events").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            }
            fun named(name: String) = sent().filter { it.getString("event_name") == name }
            fun synced() = named("subscription_sync").any { it.getJSONObject("props").optString("result") == "success" }
            // The start imports the account's subscription and reports the sync as a success.
            HomeHost.settle {
                // Flushing inside the condition sends what is still queued before the uploads are
                // searched.
                Analytics.flush()
                named("page_open_plans").isNotEmpty() && named("app_cold_start").isNotEmpty() && synced()
            }
            // The home screen's first frame ends the cold-start timer: one event, with its four properties.
            val coldStart = named("app_cold_start").single().getJSONObject("props")
            // The freshly signed-up account is reported as logged in and not vip.
            assertEquals(listOf("initial_render", "true", "false"), listOf("result", "logged_in", "vip").map(coldStart::getString))
            assertTrue(coldStart.getString("duration_ms").toLong() >= 0)
        } finally {
            HomeHost.stopPanel()
            UserRepository.clearSession()
        }
    }

    @Test
    fun eventsAreBatchedAndSentUntilTheKillSwitchIsPolled() {
        install(batchSize = 3, intervalMs = 60_000L, pollMs = 100L)
        Analytics.track("page_open_plans", mapOf("result" to "ok", "duration_ms" to "12"))
        // Bad-Name is dropped, so the three valid events exactly fill the batch of 3, and it is
        // sent without waiting out the 60 s interval.
        Analytics.track("Bad-Name")
        Analytics.track("node_refresh")
        Analytics.track("payment_start", mapOf("plan_id" to "1"))

        waitFor("one full batch") { batches.size == 1 }
        // track queues each event on its own coroutine, so the batch holds them in no set order.
        val sent = events()
        assertEquals(setOf("page_open_plans", "node_refresh", "payment_start"), sent.map { it.getString("event_name") }.toSet())
        val plans = sent.single { it.getString("event_name") == "page_open_plans" }
        assertEquals("dev-1", plans.getString("device_id"))
        assertEquals("ok", plans.getJSONObject("props").getString("result"))
        assertEquals("1.0", plans.getJSONObject("context").getString("app_version"))
        assertEquals(1, sent.map { it.getString("session_id") }.distinct().size)

        // The polled config blocks one event and samples another out.
        remoteConfig = """{"blocked_events": ["node_refresh"], "sampling_overrides": {"vpn_connect": 0}}"""
        val polls = configPolls
        // Two further polls are awaited so that at least one full poll has answered with the new
        // config before events are tracked.
        waitFor("the config to be polled") { configPolls >= polls + 2 }
        listOf("node_refresh", "vpn_connect", "payment_start", "page_open_plans").forEach { Analytics.track(it) }
        // The pause lets the tracking coroutines queue their events before the flush; the two that
        // pass stay below the batch size of 3, so only the flush sends them.
        Thread.sleep(300)
        Analytics.flush()
        waitFor("the second batch") { batches.size == 2 }
        // node_refresh is blocked and vpn_connect is sampled at 0, leaving two; drop(3) skips the
        // first batch's three events.
        assertEquals(setOf("payment_start", "page_open_plans"), events().drop(3).map { it.getString("event_name") }.toSet())

        remoteConfig = """{"kill_switch": true}"""
        waitFor("the kill switch") { Analytics.state?.killSwitch == true }
        repeat(3) { Analytics.track("node_refresh") }
        Analytics.flush()
        Thread.sleep(300)
        // Three events would fill a batch, yet with the kill switch on nothing more reaches the
        // server.
        assertEquals(2, batches.size)
    }

    @Test
    fun aPartialBatchIsSentAfterTheInterval() {
        // The config's own device id provider is used in place of the crash SDK's.
        install(batchSize = 10, intervalMs = 300L, deviceId = { "own-1" })
        Analytics.track("node_refresh")
        Analytics.track("subscription_sync")
        Thread.sleep(100)
        assertEquals(0, batches.size)
        waitFor("the timed flush") { batches.size == 1 }
        assertEquals(listOf("own-1", "own-1"), events().map { it.getString("device_id") })
    }

    @Test
    fun aRejectedBatchIsKeptAcrossARestartAndResent() {
        // While the server answers 500, the full batch of 2 is rejected and kept in the queue
        // preferences.
        eventsStatus = 500
        install(batchSize = 2, intervalMs = 60_000L)
        Analytics.track("node_refresh")
        Analytics.track("vpn_connect")
        val queue = app.getSharedPreferences("io.analytics.queue", 0)
        waitFor("the failed batch to be saved") { queue.getString("queue_blob", null) != null }

        // Resetting and installing again stands in for an app restart; the saved batch is restored
        // and sent once the server accepts it.
        Analytics.__reset()
        eventsStatus = 200
        install(batchSize = 2, intervalMs = 200L)
        waitFor("the restored batch") { batches.size == 1 }
        assertEquals(listOf("node_refresh", "vpn_connect"), events().map { it.getString("event_name") })
        waitFor("the saved queue to be cleared") { queue.getString("queue_blob", null) == null }
        assertTrue(events().all { it.getString("device_id") == "dev-1" })
    }
}
